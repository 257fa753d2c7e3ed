/*
 * Pairs a date with a score, both strings and both required; EvaluationModel keeps a list of
 * these.
 */
package com.android.model.device;

import kotlin.jvm.internal.Intrinsics;

public final class ChartData {
    private final String date;
    /**
     * A String, not a number; no format is checked here.
     */
    private final String score;

    public ChartData(String date, String score) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(score, "score");
        this.date = date;
        this.score = score;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getScore() {
        return this.score;
    }
}
