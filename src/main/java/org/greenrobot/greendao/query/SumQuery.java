/*
 * A greenDAO query that runs its SQL and returns the single numeric value of a one-row, one-column
 * result as a double. create stores the SQL and initial parameters in a QueryData, which builds
 * SumQuery instances through createQuery and hands one out for the calling thread; callers set
 * parameters, then call sum.
 */
package org.greenrobot.greendao.query;

import android.database.Cursor;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class SumQuery<T> extends AbstractQuery<T> {

    private final QueryData<T> queryData;

    static <T2> SumQuery<T2> create(AbstractDao<T2, ?> dao, String sql, Object[] initialValues) {
        QueryData<T2> queryData = new QueryData<>(dao, sql, toStringArray(initialValues));
        return queryData.forCurrentThread();
    }

    private SumQuery(QueryData<T> queryData, AbstractDao<T, ?> dao, String sql, String[] initialValuesForParameters) {
        super(dao, sql, initialValuesForParameters);
        this.queryData = queryData;
    }

    /**
     * These overrides only narrow the return type so parameter calls chain as SumQuery.
     */
    @Override
    public SumQuery<T> setParameter(int index, Object parameter) {
        return (SumQuery<T>) super.setParameter(index, parameter);
    }

    @Override
    public SumQuery<T> setParameter(int index, Date parameter) {
        return (SumQuery<T>) super.setParameter(index, parameter);
    }

    @Override
    public SumQuery<T> setParameter(int index, Boolean parameter) {
        return (SumQuery<T>) super.setParameter(index, parameter);
    }

    /**
     * Sums the value of the single result column.
     *
     * @return result of the sum operation
     */
    public double sum() {
        // The thread check runs before the database is touched.
        checkThread();
        Cursor cursor = dao.getDatabase().rawQuery(sql, parameters);
        try {
            // Together the checks require exactly one row and one column: a grouped sum giving 3
            // rows fails with "Unexpected row count: 3", and an empty result fails before any
            // value is read.
            if (!cursor.moveToNext()) {
                throw new DaoException("No result for sum");
            }
            if (!cursor.isLast()) {
                throw new DaoException("Unexpected row count: " + cursor.getCount());
            }
            if (cursor.getColumnCount() != 1) {
                throw new DaoException("Unexpected column count: " + cursor.getColumnCount());
            }
            return cursor.getDouble(0);
        } finally {
            // Closing in finally releases the cursor on every exception path too.
            cursor.close();
        }
    }


    public SumQuery<T> forCurrentThread() {
        return queryData.forCurrentThread(this);
    }

    private static final class QueryData<T2> extends AbstractQueryData<T2, SumQuery<T2>> {

        private QueryData(AbstractDao<T2, ?> dao, String sql, String[] initialValuesForParameters) {
            super(dao, sql, initialValuesForParameters);
        }

        @Override
        protected SumQuery<T2> createQuery() {
            // Each new query gets its own copy of the initial values, so this QueryData's array is
            // not shared with it.
            return new SumQuery<>(this, dao, sql, initialValues.clone());
        }
    }

}
