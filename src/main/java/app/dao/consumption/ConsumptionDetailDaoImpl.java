/*
 * Subclasses ConsumptionDetailDao only to change queryBuilder(), which returns a DaoQueryBuilder
 * bound to this DAO; both constructors hand their arguments unchanged to the parent class.
 */
package app.dao.consumption;

import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;

import org.greenrobot.greendao.internal.DaoConfig;

public class ConsumptionDetailDaoImpl extends ConsumptionDetailDao {

    public ConsumptionDetailDaoImpl(DaoConfig config) {
        super(config);
    }

    public ConsumptionDetailDaoImpl(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoQueryBuilder<ConsumptionDetail> queryBuilder() {
        return new DaoQueryBuilder<>(this);
    }

}
