package com.evvilio.zennedor.model;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.app.App;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Database entity keyed by gid; teamList is loaded lazily from TeamItem rows that match this gid.
 */
public class PriceCal{
    public Integer gid;

    public String aid;

    public Long mch_id;

    public Integer mid;

    /**
     * When Gson fills team_list, getTeamList returns that list without querying the database.
     */
    @SerializedName("team_list")
    public List<TeamItem> teamList;

    public PriceCal(Integer gid, String aid, Long mch_id, Integer mid) {
        this.gid = gid;
        this.aid = aid;
        this.mch_id = mch_id;
        this.mid = mid;
    }

    public PriceCal() {
    }

    public Integer getGid() {
        return this.gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public Long getMch_id() {
        return this.mch_id;
    }

    public void setMch_id(Long mch_id) {
        this.mch_id = mch_id;
    }

    public Integer getMid() {
        return this.mid;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    /**
     * Transient so Gson skips these fields; they are set only through __setDaoSession when the DAO
     * attaches the entity.
     */
    private transient PriceCalDao myDao;

    private transient DaoSession daoSession;

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
   public void delete() {
       // delete, refresh and update all need an attached entity and throw DaoException otherwise.
       if (myDao == null) {
           throw new DaoException("Entity is detached from DAO context");
       }
       myDao.delete(this);
   }

   /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
   public void refresh() {
       if (myDao == null) {
           throw new DaoException("Entity is detached from DAO context");
       }
       myDao.refresh(this);
   }

   /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
   public void update() {
       if (myDao == null) {
           throw new DaoException("Entity is detached from DAO context");
       }
       myDao.update(this);
   }

   /** called by internal mechanisms, do not call yourself. */
   public void __setDaoSession(DaoSession daoSession) {
       this.daoSession = daoSession;
       myDao = daoSession != null ? daoSession.getPriceCalDao() : null;
   }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TeamItem> getTeamList() {
        if (teamList == null) {
            DaoSession daoSession = this.daoSession;
            // Falls back to the app-wide session so that entities built by Gson or the constructor
            // can still load their teams.
            if (daoSession == null) {
                daoSession = App.getInstance().getDaoSession();
                if (daoSession == null) {
                    throw new DaoException("Entity is detached from DAO context");
                }
            }
            TeamItemDao targetDao = daoSession.getTeamItemDao();
            // The query runs outside the lock; the lock only keeps a list that another thread
            // stored first.
            List<TeamItem> teamListNew = targetDao._queryPriceCal_TeamList(gid);
            synchronized (this) {
                if(teamList == null) {
                    teamList = teamListNew;
                }
            }
        }
        return teamList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTeamList() {
        teamList = null;
    }
}
