/*
 * Zip function for DynamicService.getMergedDevMsgAbstract. It turns the varargs array of
 * per-device results into a list in the same order.
 */
package com.velravik.sdk.dynamic;

import java.util.ArrayList;
import java.util.List;

import rx.functions.FuncN;

final class MergedDevMsgAbstractCombiner implements FuncN<List<GetMergedDevMsgAbstractResult>> {
        MergedDevMsgAbstractCombiner() {
            super();
        }

        @Override
        public List<GetMergedDevMsgAbstractResult> call(Object... objects) {
            List<GetMergedDevMsgAbstractResult> results = new ArrayList<>();
            // A null or empty array gives an empty list.
            if(objects != null && objects.length > 0) {
                int count = objects.length;
                for(int i = 0; i < count; ++i) {
                    // Each element is cast; an item of any other type would throw
                    // ClassCastException here.
                    results.add(((GetMergedDevMsgAbstractResult)objects[i]));
                }
            }

            return results;
        }
    }
