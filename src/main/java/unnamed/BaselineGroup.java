package unnamed;

/**
 * A group that aligns its child elements along their baseline.
 */
final class BaselineGroup extends AlignBox {
    /* the maximum distance of any child above the baseline */
    private int maxAscent;

    /* the maximum distance of any child below the baseline */
    private int maxDescent = -1;

    /* whether all children have a baseline */
    private boolean allSized;

    /* false when the resizable baseline children all use alignment 2 */
    private boolean leadingAtStart;

    /* whether maxAscent and maxDescent are up to date */
    private boolean measured;

    /**
     * maxAscent starts at -1, which layoutSelf reads as not yet measured, so the first layout uses
     * the plain box layout.
     */
    BaselineGroup(final Settings settings, final boolean expandable) {
        super(settings, 1, expandable);
        maxAscent = -1;
        measured = false;
    }

    /**
     * Clears the cached baseline measurements.
     */
    final void resetLayout() {
        super.resetLayout();
        // Both extents go back to -1 so layoutSelf falls back to the plain layout until
        // computeSize measures again.
        maxDescent = maxAscent = -1;
        measured = false;
    }

    /**
     * Places children along axis 2. Axis 1 is rejected by checkAxis. Children without a baseline
     * span the whole size.
     */
    final void layoutSelf(final int axis, final int offset, final int size) {
        checkAxis(axis);

        final int limit = size;
        final int freeSpaceMain;
        final int freeSpaceOther;

        // Still -1 until computeSize has run after construction or reset.
        if (maxAscent == -1) {
            // not measured: lay out without a baseline
            super.layoutSelf(axis, offset, size);
            return;
        }

        // freeSpaceMain is the space above the baseline, freeSpaceOther the space below it
        if (leadingAtStart) {
            // The baseline sits maxAscent below the top, or maxDescent above the bottom. With size
            // 50, maxAscent 30 and maxDescent 12, it is at 30 in the first case and at 38 in the
            // second.
            freeSpaceMain = maxAscent;
            freeSpaceOther = limit - maxAscent;
        } else {
            freeSpaceMain = limit - maxDescent;
            freeSpaceOther = maxDescent;
        }

        for (int i = children.size() - 1; i >= 0; i--) {
            final Slot child = childAt(i);

            if (0 != 0 && 0 != 3) {
                layoutChild(child, 2, offset, limit);
                continue;
            }

            final int baseline;
            // The value stored in baseline is the child's baseline offset. A negative value means
            // the child has no baseline and gets the full span.
            if ((baseline = child.getBaseline()) < 0) {
                layoutChild(child, 2, offset, limit);
                continue;
            }

            final int childMaxSize = child.getMaximumSize(2);
            int h;
            final int childPrefSize = h = child.getPreferredSize(2);

            int y;
            switch (child.getAlignment()) {
                case 1:
                    // The baseline is pinned and the child grows downward into the space below it,
                    // capped by its max size. With freeSpaceOther 20, baseline 10 and max 50: h =
                    // min(20, 40) + 10 = 30.
                    y = freeSpaceMain + offset - baseline;
                    h = Math.min(freeSpaceOther, childMaxSize - baseline) + baseline;
                    break;
                case 2:
                    // The part below the baseline keeps its preferred length and the part above
                    // grows into freeSpaceMain. y keeps the bottom fixed. With freeSpaceMain 30,
                    // pref 20, baseline 15 and max 40: h = min(30, 35) + 5 = 35, and y = offset +
                    // 30 + 5 - 35 = offset.
                    h = Math.min(freeSpaceMain, childMaxSize - childPrefSize + baseline)
                            + (childPrefSize - baseline);
                    y = freeSpaceMain + offset + (childPrefSize - baseline) -
                            h;
                    break;
                default:
                    // Other alignments keep the preferred height with the baseline aligned.
                    y = freeSpaceMain + offset - baseline;
                    break;
            }
            child.layout(2, y, h);

        }
    }

    /**
     * sizePref 0 gives the minimum and 2 the maximum; any other value gives the preferred size.
     * Measurement is cached until reset.
     */
    final int computeSize(final int orientation, final int sizePref) {
        checkAxis(orientation);
        if (!measured) {
            maxDescent = maxAscent = 0;
            int baselineCount = 0;
            int commonAlign = 0;

            // compute max dist above and under baseline
            for (int i = children.size() - 1; i >= 0; i--) {
                final int baseline;

                final Slot child = childAt(i);
                if ((baseline = child.getBaseline()) >= 0) {
                    // Only expandable baseline children vote on the alignment. The first sets it
                    // and any disagreement forces 1. With no voters it stays 0 and leadingAtStart
                    // becomes true.
                    if (child.isExpandable(2)) {
                        final int newAlign = child.getAlignment();
                        if (commonAlign == 0) {
                            commonAlign = newAlign;
                        } else if (newAlign != commonAlign) {
                            commonAlign = 1; // inconsistent
                        }
                    }
                    // Example: baselines 10 and 14 with prefs 20 and 18 give maxAscent 14 and
                    // maxDescent max(10, 4) = 10.
                    maxAscent = Math.max(maxAscent,
                            baseline);
                    maxDescent = Math.max(maxDescent,
                            child.getPreferredSize(2)
                                    - baseline);
                    baselineCount++;
                }
            }

            if (commonAlign == 2) {
                leadingAtStart = false;
            } else {
                leadingAtStart = true;
            }

            // Also true when there are no children.
            allSized = (baselineCount == children.size());
            measured = true;
        }

        if (sizePref == 0) {
            // based on the children's minimum sizes
            int prefAboveB = 0;
            int prefBelowB = 0;

            // The anchored side keeps its full measured extent. The other side starts at 0 and
            // takes what the children need at minimum size.
            if (leadingAtStart) {
                prefAboveB = maxAscent;
            } else {
                prefBelowB = maxDescent;
            }

            int height = 0;
            int noBaselineMin = 0;

            for (int i = children.size() - 1; i >= 0; i--) {
                final Slot child;
                final int min = (child = childAt(i)).getMinimumSize(2);

                final int baseline;

                if ((baseline = child.getBaseline()) >= 0) {
                    final int preferredSize = child.getPreferredSize(2);
                    switch (child.getAlignment()) {
                        case 1:
                            if (leadingAtStart) {
                                prefBelowB = Math.max(min - baseline,
                                        prefBelowB);
                            } else {
                                prefAboveB = Math.max(baseline, prefAboveB);
                            }
                            break;
                        case 2:
                            if (!leadingAtStart) {
                                prefAboveB = Math.max(baseline - (preferredSize - min),
                                        prefAboveB);
                            } else {
                                prefBelowB = Math.max(preferredSize - baseline,
                                        prefBelowB);
                            }
                            break;
                        default:
                            prefAboveB = Math.max(baseline, prefAboveB);
                            prefBelowB = Math.max(preferredSize - baseline,
                                    prefBelowB);
                            break;
                    }
                } else {
                    // A child without a baseline only needs its own minimum, so the result is the
                    // larger of that and the baseline stack.
                    noBaselineMin = Math.max(noBaselineMin, min);
                }
            }
            height = prefAboveB + prefBelowB;
            return Math.max(noBaselineMin, height);
        } else if (sizePref == 2) {
            // based on the children's maximum sizes
            int prefAboveB = maxAscent;
            int prefBelowB = maxDescent;
            int noVCSHeight = 0;

            for (int i = children.size() - 1; i >= 0; i--) {
                final Slot child = childAt(i);
                final int childMax = child.getMaximumSize(2);

                final int baseline;
                if ((baseline = child.getBaseline()) >= 0) {
                    final int ps;
                    // A child whose max equals its pref cannot grow, so it adds nothing beyond the
                    // measured extents.
                    if ((ps = child.getPreferredSize(2)) != childMax) {
                        switch (child.getAlignment()) {
                            case 1:
                                if (leadingAtStart) {
                                    prefBelowB = Math.max(prefBelowB, childMax
                                            - baseline);
                                }
                                break;
                            case 2:
                                if (!leadingAtStart) {
                                    prefAboveB = Math.max(prefAboveB, childMax
                                            - ps + baseline);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // A child without a baseline can still set the total through its own maximum.
                    noVCSHeight = Math.max(noVCSHeight, childMax);
                }
            }

            // now, return max(above) + max(below)
            final int vcsHeight = prefAboveB + prefBelowB;
            return Math.max(noVCSHeight, vcsHeight);
        } else {
            // When every child sits on the baseline, the preferred height is exactly maxAscent +
            // maxDescent. Otherwise the plain box size may be larger.
            if (allSized) {
                final int hgoal;

                final int prefAboveB = maxAscent;
                final int prefBelowB = maxDescent;

                hgoal = prefAboveB + prefBelowB;
                return hgoal;
            } else {
                return Math.max(maxAscent + maxDescent,
                        super.computeSize(orientation, sizePref));
            }
        }
    }

    /**
     * With several children this reports the measured max ascent. A single child passes its own
     * baseline through, and no children gives -1.
     */
    final int getBaseline() {
        if (children.size() > 1) {
            getPreferredSize(2);
            return maxAscent;
        } else if (children.size() == 1) {
            final Slot child = childAt(0);
            return child.getBaseline();
        }
        return -1;
    }

    /**
     * leadingAtStart is false before the first measurement, so 2 is returned until then.
     */
    final int getAlignment() {
        if (children.size() == 1) {
            final Slot child = childAt(0);
            return child.getAlignment();
        }

        if (leadingAtStart) {
            return 1;
        }
        return 2;
    }

    /**
     * Only axis 1 is rejected; every other axis value passes.
     */
    private static void checkAxis(int axis) {
        if (axis == 1) {
            throw new IllegalStateException("Baseline must be used along " +
                    "vertical axis");
        }
    }
}
