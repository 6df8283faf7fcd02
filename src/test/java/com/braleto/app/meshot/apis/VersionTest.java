/*
 * Parses three JSON answers into Version with Gson and checks isNeedUpdate and isForceUpdate
 * against flags[i] for answers[i].
 */
package com.braleto.app.meshot.apis;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VersionTest {

    /** Only 1 means yes: 0, 2 or a missing flag read as no. */
    @Test
    public void flagsAreTrueOnlyForOne() {
        String[] answers = {"{\"need_update\": 1, \"force_update\": 1}", "{\"need_update\": 2, \"force_update\": 0}", "{}"};
        String[] flags = {"true true", "false false", "false false"};
        for (int i = 0; i < answers.length; i++) {
            Version version = new Gson().fromJson(answers[i], Version.class);
            // Joining both flags into one string makes a failure show both values at once.
            assertEquals(flags[i], version.isNeedUpdate() + " " + version.isForceUpdate());
        }
    }
}
