/*
 * Bundles a card record and its merchant mode for a label-editing step. noteVisible starts false,
 * and title and canNotRepeat start null unless set directly.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.CardUserParam;

public class EditCommonLabelXParam {

    public ConsumptionDetail cardInfo;

    public CardUserParam.CardMchMode cardMchMode;

    public boolean noteVisible;
    public String title;
    public String canNotRepeat;

    public EditCommonLabelXParam(CardUserParam.CardMchMode cardMchMode, ConsumptionDetail cardInfo) {
        this.cardMchMode = cardMchMode;
        this.cardInfo = cardInfo;
    }
}
