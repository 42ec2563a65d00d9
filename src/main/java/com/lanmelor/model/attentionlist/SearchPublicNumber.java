/*
 * Gson model of one page of public accounts; data and its meta list start empty, so a reply
 * without them still gives a non-null list.
 */
package com.lanmelor.model.attentionlist;

import java.util.ArrayList;
import java.util.List;

/** One page of public accounts: {"state":true,"data":{"meta":[…]}}. */
public class SearchPublicNumber {
    private boolean state;
    private Data data = new Data();

    public boolean isState() { return state; }
    public Data getData() { return data; }

    public static class Data {
        private List<PublicNumber> meta = new ArrayList<>();

        public List<PublicNumber> getMeta() { return meta; }
    }
}
