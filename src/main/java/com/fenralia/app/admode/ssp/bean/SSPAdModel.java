/*
 * Holds one parsed SSP ad answer as a list of AdResult entries. Each entry keeps its public fields
 * and returns them unchanged through the IAdResultItem getters.
 */
package com.fenralia.app.admode.ssp.bean;

import com.fenralia.app.admode.IAdResultItem;

import java.util.List;

/** The SSP ad service's answer for one position: {"adResults":[{"srcUrl","clickJumpUrl","showTime"}]}. */
public class SSPAdModel {
    /**
     * Has no initializer, so it stays null unless the parsed answer supplies it.
     */
    public List<AdResult> adResults;

    public static class AdResult implements IAdResultItem {
        public String srcUrl;
        public String clickJumpUrl;
        public int showTime;

        @Override
        public String getSrcUrl() {
            return srcUrl;
        }

        @Override
        public String getClickJumpUrl() {
            return clickJumpUrl;
        }

        @Override
        public int getShowTime() {
            return showTime;
        }
    }
}
