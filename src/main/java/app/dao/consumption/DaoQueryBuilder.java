/*
 * Extends greenDAO's QueryBuilder so that a builder can be made from a DAO alone, in which case
 * the table alias defaults to "T".
 */
package app.dao.consumption;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class DaoQueryBuilder<T> extends QueryBuilder<T> {

    private AbstractDao<T, ?> dao;
    private String tableAlias;

    public DaoQueryBuilder(AbstractDao<T, ?> dao) {
        this(dao, "T");

    }

    public DaoQueryBuilder(AbstractDao<T, ?> dao,String tableAlias) {
        super(dao, tableAlias);
    }

}
