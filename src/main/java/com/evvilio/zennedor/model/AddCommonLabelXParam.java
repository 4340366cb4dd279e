/*
 * A plain holder of a title, a note-visibility flag and a card mode.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.param.CardUserParam;

public class AddCommonLabelXParam {
    public String title;
    public boolean noteVisible;
    public CardUserParam.CardMchMode cardMchMode;
}
