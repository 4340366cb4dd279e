/*
 * Flag values are built with PsfFreeField.getData, changed with getData(saved, list) or unSetData,
 * and read back through the Is… predicates and the getters that take a fallback value.
 */
package com.evvilio.network.api.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.api.bean.ActivityBrief.PsfFreeField;

import org.junit.Test;

import java.util.Arrays;

/**
 * The psf_free flag rules the billing setting saves with: a choice replaces the other member of
 * its group, clearing a group keeps the other groups' bits, and the piece mode reads back.
 */
public class PsfFreeFieldTest {

    /**
     * -1 is the fallback passed to the getters; it is returned when no flag of the group is set.
     */
    static final int DEFAULT = -1;

    @Test
    public void choosingSinglePieceReplacesMultiPieceAndKeepsOtherFlags() {
        long saved = PsfFreeField.getData(PsfFreeField.IsPieceModeMultiPieceMode, PsfFreeField.IsDeliveryTimeCurrentTime);
        // The list form applies the choices onto the saved value. Because single and multi piece
        // share a group, the multi-piece bit is expected to be cleared.
        long changed = PsfFreeField.getData(saved, Arrays.asList(PsfFreeField.IsPieceModeSinglePieceMode));
        assertTrue(PsfFreeField.IsPieceModeSinglePieceMode(changed));
        assertFalse(PsfFreeField.IsPieceModeMultiPieceMode(changed));
        assertTrue(PsfFreeField.IsDeliveryTimeCurrentTime(changed));
        assertEquals((long) PieceMode.SinglePieceMode.getValue(), PsfFreeField.getPieceMode(changed, DEFAULT));
    }

    @Test
    public void unsettingAFlagLeavesOtherGroupsAndNoFlagReadsTheDefault() {
        long saved = PsfFreeField.getData(PsfFreeField.IsFillNotesByDefaultClose, PsfFreeField.IsDeliveryTimeTomorrow);
        long cleared = PsfFreeField.unSetData(saved, PsfFreeField.IsFillNotesByDefaultClose);
        // The cleared value must equal the tomorrow flag's value exactly, so no bit of the closed
        // notes flag remains.
        assertEquals(PsfFreeField.IsDeliveryTimeTomorrow.getValue(), cleared);
        assertEquals(DEFAULT, PsfFreeField.getPieceMode(cleared, DEFAULT));
    }

    @Test
    public void simajinUnitIsKeptAlongsideTheGoodsNumberDecimals() {
        // The value starts from 0L, so only these two flags are set.
        long saved = PsfFreeField.getData(0L, Arrays.asList(PsfFreeField.IsSiMaJin, PsfFreeField.IsGoodsNumberReserveDecimalsTwoWei));
        // JIN is passed as the fallback, so reading SIMAJIN shows that the unit flag was actually
        // read.
        assertEquals(GoodsItem.WeightUnit.SIMAJIN.getValue(), PsfFreeField.getUnitOfMeasurement(saved, GoodsItem.WeightUnit.JIN.getValue()));
        assertEquals((long) ReserveDecimals.TwoWei.getValue(), PsfFreeField.getGoodsNumberReserveDecimalsWei(saved, DEFAULT));
    }
}
