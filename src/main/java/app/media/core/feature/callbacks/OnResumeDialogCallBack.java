package app.media.core.feature.callbacks;

/** The answer to the resume question: 1 start over, 2 resume, 3 leave. */
public interface OnResumeDialogCallBack {
    /**
     * Config calls this once per dialog, with exactly one of these values.
     */
    void onOptionSelected(int choice);
}
