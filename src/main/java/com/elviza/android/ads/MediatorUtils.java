/*
 * Null-tolerant accessors read the status and partner fields of a Mediator, and two selectors pick
 * one mediator from a list. Both selectors first sort the caller's list in place, by ascending
 * priority and then by descending yield, so the list order changes as a side effect.
 * selectFirstAvailable returns the first mediator in that order that is not yet loaded.
 * selectWinner chooses among loaded mediators, picking at random between those tied with the first
 * loaded one on both yield and priority, and marks its pick WON.
 */
package com.elviza.android.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

class MediatorUtils {

    private static final String TAG = "MediatorUtils";

    private MediatorUtils() {
    }

    static LVDOConstants.LVDOAdStatus getAdStatus(Mediator mediator) {
        return mediator == null ? null : mediator.getAdStatus();
    }

    static String getPartnerName(Mediator mediator) {
        return mediator == null || mediator.mPartner == null ? null : mediator.mPartner.getPartnerName();
    }

    /**
     * Returns -1 when either the mediator or its partner is absent.
     */
    static int getPartnerPriority(Mediator mediator) {
        return mediator == null || mediator.mPartner == null ? -1 : mediator.mPartner.getPriority();
    }

    static String getPartnerType(Mediator mediator) {
        return mediator == null || mediator.mPartner == null ? null : mediator.mPartner.getType();
    }

    static float getPartnerYield(Mediator mediator) {
        // Returns a yield of 0 when either the mediator or its partner is absent.
        return mediator == null || mediator.mPartner == null ? 0 : mediator.mPartner.getYield();
    }

    static Mediator selectFirstAvailable(List<Mediator> mediators) {
        if (mediators == null || mediators.isEmpty()) {
            return null;
        }

        // The caller's list is reordered here. Every element needs a non-null mPartner, because
        // the comparator reads it directly.
        sortMediators(mediators);

        for (int i = 0; i < mediators.size(); i++) {
            Mediator m = mediators.get(i);
            // The result is the highest-ranked mediator that still needs loading, not one that is
            // ready.
            if (!m.isLoaded()) {
                return m;
            }
        }

        return null;
    }

    static Mediator selectWinner(List<Mediator> mediators) {
        if (mediators == null || mediators.isEmpty()) {
            return null;
        }

        sortMediators(mediators);
        Mediator fuzzyBest = pickFuzzyBest(mediators);

        if (fuzzyBest != null) {
            // update the state
            fuzzyBest.setAdStatus(LVDOConstants.LVDOAdStatus.WON);
            return fuzzyBest;
        }

        return null;
    }

    private static Mediator pickFuzzyBest(List<Mediator> mediators) {
        // With one mediator there is nothing to tie-break: it is returned if loaded, otherwise
        // null.
        if (mediators.size() == 1) {
            if (mediators.get(0).isLoaded()) {
                return mediators.get(0);
            } else {
                return null;
            }
        }

        // The -100 pair marks that no loaded mediator has been seen yet; the first loaded one sets
        // the pivot yield and priority.
        float winningYield = -100;
        int winningPriority = -100;
        List<Mediator> pivotYldPri = new ArrayList<>(mediators.size());
        for (int i = 0; i < mediators.size(); ++i) {
            Mediator m = mediators.get(i);
            if (m.isLoaded()) {
                if (winningYield == -100 && winningPriority == -100) {
                    winningYield = MediatorUtils.getPartnerYield(m);
                    winningPriority = MediatorUtils.getPartnerPriority(m);
                    pivotYldPri.add(m);
                } else {
                    // The list is sorted, so the first loaded mediator that differs ends the tied
                    // group. For loaded mediators (pri 1, yld 2.0), (pri 1, yld 2.0), (pri 1, yld
                    // 1.5), the group holds the first two. Unloaded mediators are skipped without
                    // ending the group.
                    if (winningYield != MediatorUtils.getPartnerYield(m) || winningPriority != MediatorUtils.getPartnerPriority(m)) {
                        break;
                    }
                    pivotYldPri.add(m);
                }
            }
        }

        if (pivotYldPri.size() > 1) {
            // do random
            int index = new Random().nextInt(pivotYldPri.size());
            ChocolateLogger.d(TAG, "fuzzyBest index: " + index + " of " + pivotYldPri.size() + " in group. total mediators: " + mediators.size());
            return pivotYldPri.get(index);
        } else if (pivotYldPri.size() == 1) {
            return pivotYldPri.get(0);
        }

        return null;
    }

    static void logMediators(List<Mediator> mediators) {
        if (mediators == null || mediators.isEmpty()) {
            return;
        }

        ChocolateLogger.d(TAG, "Pri : ========== : Yld");
        for (int i = 0; i < mediators.size(); i++) {
            ChocolateLogger.d(TAG, "Print: " + mediators.get(i).toString());
        }
        ChocolateLogger.d(TAG, "Pri : ========== : Yld");
    }

    static void sortMediators(List<Mediator> mediators) {
        Collections.sort(mediators, new Comparator<Mediator>() {
            @Override
            public int compare(Mediator lhs, Mediator rhs) {
                // Lower priority sorts first. For example, priority 1 comes before priority 2. On
                // equal priority, rhs and lhs are swapped in Float.compare, so a yield of 1.2
                // sorts ahead of 0.8.
                return lhs.mPartner.getPriority() - rhs.mPartner.getPriority() == 0 ? Float.compare(rhs.mPartner.getYield(), lhs.mPartner.getYield()) : lhs.mPartner.getPriority() - rhs.mPartner.getPriority();
            }
        });
    }
}
