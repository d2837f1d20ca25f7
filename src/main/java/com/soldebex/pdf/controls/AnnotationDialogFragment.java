package com.soldebex.pdf.controls;

import androidx.fragment.app.DialogFragment;

import com.soldebex.pdf.Annot;

/**
 * The viewer's annotation dialog. Its rows are {@link AnnotationListEntry}.
 */
public class AnnotationDialogFragment extends DialogFragment {

    /**
     * A row of an annotation list: the annotation's type, colour and contents, its author, the
     * text of its date, the annotation itself when at hand and its vertical position on the page.
     */
    public static class AnnotationListEntry {
        private final int type;
        private final int color;
        private final String contents;
        private final String author;
        private final String date;
        private final Annot annot;
        private final double yPos;

        public AnnotationListEntry(int type, int color, String contents, String author, String date, Annot annot, double yPos) {
            this.type = type;
            this.color = color;
            this.contents = contents;
            this.author = author;
            this.date = date;
            this.annot = annot;
            this.yPos = yPos;
        }

        public int getType() {
            return type;
        }

        public int getColor() {
            return color;
        }

        public String getContents() {
            return contents;
        }

        public double getYPos() {
            return yPos;
        }
    }
}
