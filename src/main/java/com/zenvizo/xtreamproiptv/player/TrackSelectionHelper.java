/*
 * Builds a single-level track dialog from the selector's current mapping. For each video, audio or
 * text renderer it lists one item per track across all of that renderer's groups, numbered from 1,
 * then an Off item. The labels list and the choices list share indices, so the tapped index finds
 * the renderer and the action to apply.
 */
package com.zenvizo.xtreamproiptv.player;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's track dialog: the video, audio and text renderers with their tracks and an "Off"
 * choice each. A track turns its renderer on, "Off" turns it off.
 */
public final class TrackSelectionHelper {
    private TrackSelectionHelper() {}

    /**
     * Does the same as showTrackSelectionDialog.
     */
    public static void show(Activity activity, DefaultTrackSelector trackSelector, SimpleExoPlayer player) {
        showTrackSelectionDialog(activity, trackSelector, player);
    }

    public static void showTrackSelectionDialog(Activity activity, DefaultTrackSelector trackSelector,
            SimpleExoPlayer player) {
        // Before the player has prepared there are no tracks to list.
        MappedTrackInfo info = player == null || trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
        if (info == null) return;
        List<String> labels = new ArrayList<>();
        // Per item: the renderer and whether the item turns it off.
        List<int[]> choices = new ArrayList<>();
        for (int renderer = 0; renderer < info.getRendererCount(); renderer++) {
            String name = rendererName(info.getRendererType(renderer));
            // Renderers of any other type get no items.
            if (name == null) continue;
            TrackGroupArray groups = info.getTrackGroups(renderer);
            // The counter runs across every group of this renderer. Two groups of two tracks give
            // the labels Audio 1 to Audio 4.
            int track = 0;
            for (int group = 0; group < groups.length; group++) {
                for (int i = 0; i < groups.get(group).length; i++) {
                    // The pre-increment makes the first label 1, not 0.
                    labels.add(name + " " + ++track);
                    choices.add(new int[] {renderer, 0});
                }
            }
            labels.add(name + ": Off");
            // A flag of 1 marks the Off item; each track item carries 0.
            choices.add(new int[] {renderer, 1});
        }
        new AlertDialog.Builder(activity)
                .setTitle("Tracks")
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    int[] choice = choices.get(which);
                    // buildUpon starts from the current parameters, so other renderers keep their
                    // settings and only this renderer's disabled flag changes.
                    trackSelector.setParameters(trackSelector.getParameters().buildUpon()
                            .setRendererDisabled(choice[0], choice[1] == 1)
                            .build());
                })
                .show();
    }

    /**
     * Maps a track type to its label, or returns null to leave the renderer out of the dialog.
     */
    private static String rendererName(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return "Video";
            case C.TRACK_TYPE_AUDIO:
                return "Audio";
            case C.TRACK_TYPE_TEXT:
                return "Text";
            default:
                return null;
        }
    }
}
