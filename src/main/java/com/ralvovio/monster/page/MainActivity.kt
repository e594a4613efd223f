/*
 * Hosts the main screen: a toolbar used as the action bar, a floating action button and a
 * navigation drawer on the start edge. init looks up the views. setUpListener reads the lateinit
 * fields that init assigns, so it must run after init; reading them earlier throws. Back presses
 * and drawer item selections both close an open drawer.
 */
package com.ralvovio.monster.page

import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var fab: FloatingActionButton
    lateinit var toolbar: Toolbar
    lateinit var drawerLayout: DrawerLayout


    override fun init() {
        toolbar = findViewById(R.id.toolbar)

        setSupportActionBar(toolbar)

        fab = findViewById(R.id.fab)
        drawerLayout = findViewById(R.id.drawer_layout)

        toolbar.setNavigationIcon(R.mipmap.ic_launcher)
    }

    override fun setUpListener() {
        fab.setOnClickListener { view ->
            onFabClick(view)
        }


        // The toggle is added as a drawer listener so the toolbar indicator follows the drawer as
        // it opens and closes. syncState then matches the indicator to the drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
    }

    override fun getLayoutRes(): Int = R.layout.activity_main

    /**
     * Back closes an open start drawer and stops there. Default back handling runs only when the
     * drawer is already closed.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Closes the drawer after any item is picked. Returning true marks the item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        item.itemId

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    // The floating action button currently has no action.
    private fun onFabClick(view: View) {
    }

}
