package app.order.print;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sort quota check that a manual sort submit goes through: while the merchant's card is paid
 * an unset limit does not limit; once its deadline has passed an unset limit allows nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SalesOrderHelperTest {

    Context context;

    @Before
    public void setUp() throws Exception {
        // DaoHelper keeps the database of an earlier test's application
        java.lang.reflect.Field dao = Class.forName("com.evvilio.zennedor.common.helper.DaoHelper").getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        context = ApplicationProvider.getApplicationContext();
    }

    ActivityBrief card(long deadlineFromNow) {
        ActivityBrief brief = new ActivityBrief();
        brief.setAid("900001");
        brief.setVoteDeadline(System.currentTimeMillis() / 1000 + deadlineFromNow);
        return brief;
    }

    @Test
    public void paidCardSortsWithoutLimit() {
        assertTrue(SalesOrderHelper.checkRemainingAsync(context, card(3600), 600).blockingFirst());
    }

    @Test
    public void expiredCardSortsNothing() {
        try {
            SalesOrderHelper.checkRemainingAsync(context, card(-3600), 1).blockingFirst();
            fail("an expired card sorted");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e), e.getCause() instanceof IllegalException);
        }
    }
}
