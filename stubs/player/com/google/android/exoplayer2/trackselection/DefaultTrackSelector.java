// Stand-in for the bundled player library (K = setParameters, w = getParameters,
// g = getCurrentMappedTrackInfo, d_2 = ParametersBuilder with a = build).
package com.google.android.exoplayer2.trackselection;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class DefaultTrackSelector extends MappingTrackSelector {
    private Parameters parameters = new ParametersBuilder().build();

    /**
     * The factory is ignored; the library's selector uses it to build adaptive selections.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {}

    /**
     * Only stores; the library's selector checks for null and re-selects tracks when parameters
     * change.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void K(Parameters parameters) {
        setParameters(parameters);
    }

    public Parameters w() {
        return getParameters();
    }

    public MappedTrackInfo g() {
        return getCurrentMappedTrackInfo();
    }

    /**
     * Only renderer-disabled flags are modelled and parcelled; the library's parameters hold many
     * more settings.
     */
    public static final class Parameters implements Parcelable {
        private final SparseBooleanArray rendererDisabledFlags;

        Parameters(SparseBooleanArray rendererDisabledFlags) {
            this.rendererDisabledFlags = rendererDisabledFlags;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(rendererDisabledFlags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSparseBooleanArray(rendererDisabledFlags);
        }

        public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
            @Override
            public Parameters createFromParcel(Parcel in) {
                return new Parameters(in.readSparseBooleanArray());
            }

            @Override
            public Parameters[] newArray(int size) {
                return new Parameters[size];
            }
        };
    }

    public static class ParametersBuilder {
        private final SparseBooleanArray rendererDisabledFlags;

        public ParametersBuilder() {
            this(new SparseBooleanArray());
        }

        ParametersBuilder(SparseBooleanArray rendererDisabledFlags) {
            this.rendererDisabledFlags = rendererDisabledFlags.clone();
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                rendererDisabledFlags.put(rendererIndex, true);
            } else {
                rendererDisabledFlags.delete(rendererIndex);
            }
            return this;
        }

        public Parameters build() {
            return new Parameters(rendererDisabledFlags.clone());
        }
    }

    public static class d_2 extends ParametersBuilder {
        public Parameters a() {
            return build();
        }
    }
}
