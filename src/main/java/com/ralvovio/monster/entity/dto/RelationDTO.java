/*
 * Bundles one cp and one guard relation with the gays and gfs lists of relations into a single
 * object.
 */
package com.ralvovio.monster.entity.dto;

import com.ralvovio.monster.entity.user.RelationEntity;

import java.util.List;

public class RelationDTO {

    private RelationEntity cp;

    private RelationEntity guard;

    private List<RelationEntity> gays;

    private List<RelationEntity> gfs;

    /**
     * Stores each argument as given, so the lists are the caller's own list objects, and any
     * argument may be null.
     */
    public RelationDTO(RelationEntity cp, RelationEntity guard, List<RelationEntity> gays, List<RelationEntity> gfs) {
        this.cp = cp;
        this.guard = guard;
        this.gays = gays;
        this.gfs = gfs;
    }

    public RelationEntity getCp() {
        return cp;
    }

    public void setCp(RelationEntity cp) {
        this.cp = cp;
    }

    public RelationEntity getGuard() {
        return guard;
    }

    public void setGuard(RelationEntity guard) {
        this.guard = guard;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<RelationEntity> getGays() {
        return gays;
    }

    public void setGays(List<RelationEntity> gays) {
        this.gays = gays;
    }

    public List<RelationEntity> getGfs() {
        return gfs;
    }

    public void setGfs(List<RelationEntity> gfs) {
        this.gfs = gfs;
    }
}
