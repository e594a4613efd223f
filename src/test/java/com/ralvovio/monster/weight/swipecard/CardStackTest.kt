package com.ralvovio.monster.weight.swipecard

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.monster.weight.swipecard.utils.ReItemTouchHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The card stack as CardMatchFragment drives it: the like / dislike buttons swipe the top card. */
@RunWith(RobolectricTestRunner::class)
class CardStackTest {

    @Test
    fun swipesAreReportedWithTheirCardAndDirection() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list: MutableList<String> = mutableListOf("a", "b")
        val events = mutableListOf<String>()
        val recyclerView = RecyclerView(activity)
        val cardSetting = CardSetting()
        cardSetting.setSwipeListener(object : OnSwipeCardListener<String> {
            override fun onSwiping(viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, direction: Int, ratio: Float) {}
            override fun onSwipedOut(viewHolder: RecyclerView.ViewHolder, t: String, direction: Int) {
                events += t + if (direction == ItemTouchHelper.LEFT) " left" else " right"
            }
            override fun onSwipedClear() {
                events += "clear"
            }
        })
        val itemTouchHelper = ReItemTouchHelper(CardTouchHelperCallback(recyclerView, list, cardSetting))
        recyclerView.layoutManager = CardLayoutManager(itemTouchHelper, cardSetting)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = list[position]
            }
            override fun getItemCount() = list.size
        }
        activity.setContentView(recyclerView)

        for (direction in listOf(ItemTouchHelper.LEFT, ItemTouchHelper.RIGHT)) {
            layout(recyclerView)
            itemTouchHelper.swipeManually(direction)
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        }

        assertEquals(listOf("a left", "b right", "clear"), events)
    }

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 1600)
    }
}
