/*
 * Drives ProfitSharingPartyActivity the way a caller would: a party built in memory travels in the
 * launching Intent, Robolectric runs the activity through setup, and the test then reads the
 * filled views back by id.
 */
package com.evvilio.zennedor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.evvilio.network.api.bean.ProfitSharingParty;
import com.evvilio.zennedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Editing a profit sharing party opens with the party's fields filled in and saving allowed. */
@RunWith(RobolectricTestRunner.class)
public class ProfitSharingPartyActivityTest {

    @Test
    public void editOpensWithThePartyFilledIn() {
        ProfitSharingParty party = new ProfitSharingParty();
        party.merchant_name = "一号商户";
        // The type is stored as the enum constant's value, not as the constant itself.
        party.type = ProfitSharingParty.ProfitSharingType.MERCHANT_ID.getValue();
        party.account = "1900000001";
        // A rate of 0.2 is expected back on screen as "0.2", so the field shows the double as
        // written, unscaled.
        party.rate = 0.2;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ProfitSharingPartyActivity.class)
                .putExtra(ProfitSharingPartyActivity.PROFIT_SHARING_PARTY_KEY, party);
        // setup() runs the lifecycle to a resumed, visible activity, so the fields are filled
        // before any view is read.
        ProfitSharingPartyActivity activity = Robolectric.buildActivity(ProfitSharingPartyActivity.class, intent).setup().get();
        assertEquals("一号商户", ((TextView) activity.findViewById(R.id.merchant_name_edit)).getText().toString());
        assertEquals("0.2", ((TextView) activity.findViewById(R.id.rate_edit)).getText().toString());
        assertTrue(activity.findViewById(R.id.save_tv).isEnabled());
    }
}
