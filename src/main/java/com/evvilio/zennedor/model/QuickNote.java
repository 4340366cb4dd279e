/*
 * Holds one saved note row as QuickNoteDao reads and writes it, with public fields that the
 * getters and setters simply wrap.
 */
package com.evvilio.zennedor.model;

/**
 * A quick note (常用备注) of a user: noteType 0 (or none) for a plain note, 1 for the extra kind.
 */
public class QuickNote {
    /**
     * Key of the row; while it is null, an insert lets SQLite choose the row id, which the DAO
     * then writes back here.
     */
    public Long id;
    public String uid;
    public String name;
    public Integer noteType;
    /**
     * A primitive, so it is never null and is 0 after the empty constructor.
     */
    public long createTime;

    public QuickNote() {
    }

    public QuickNote(Long id, String uid, String name, Integer noteType, long createTime) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.noteType = noteType;
        this.createTime = createTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNoteType() {
        return this.noteType;
    }

    public void setNoteType(Integer noteType) {
        this.noteType = noteType;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
