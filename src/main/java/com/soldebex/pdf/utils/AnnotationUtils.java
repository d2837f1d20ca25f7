package com.soldebex.pdf.utils;

import android.content.Context;
import android.graphics.Color;

import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.tools.R;

import app.collab.util.CollabChanges;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.util.List;

/**
 * Annotation helpers.
 */
public class AnnotationUtils {

    /**
     * The JSON form of an XFDF command: {"add":[names],"modify":[names],"delete":[ids]}, with a key
     * for each part that the command holds.
     */
    public static JSONObject toChangesJson(String xfdfCommand) throws JSONException {
        JSONObject json = new JSONObject();
        Element root = CollabChanges.parse(xfdfCommand);
        for (String part : new String[]{"add", "modify", "delete"}) {
            List<Element> parts = CollabChanges.children(root, part);
            if (parts.isEmpty()) {
                continue;
            }
            JSONArray names = new JSONArray();
            for (Element element : CollabChanges.children(parts.get(0), null)) {
                names.put("delete".equals(part) ? element.getTextContent().trim() : element.getAttribute("name"));
            }
            json.put(part, names);
        }
        return json;
    }

    /**
     * The icon of an annotation type: one shape for every type, to be tinted with the
     * annotation's colour.
     */
    public static int getIconResId(int type) {
        return R.drawable.ic_annotation;
    }

    /**
     * The type of an annotation.
     */
    public static int getType(Annot annot) throws PDFNetException {
        return annot.getType();
    }

    /**
     * The name of an annotation type, in lower case; "annotation" for an unknown type.
     */
    public static String getTypeName(Context context, int type) {
        String[] names = context.getResources().getStringArray(R.array.annotation_type_names);
        return type >= 0 && type < names.length ? names[type] : context.getString(R.string.annotation);
    }

    /**
     * The colour of an annotation; black when it cannot be read.
     */
    public static int getColor(Annot annot) {
        try {
            return annot.getColor();
        } catch (PDFNetException e) {
            ErrorReporter.getInstance().sendException(e);
            return Color.BLACK;
        }
    }

    /**
     * The opacity of an annotation; opaque when it cannot be read.
     */
    public static float getOpacity(Annot annot) {
        try {
            return annot.getOpacity();
        } catch (PDFNetException e) {
            ErrorReporter.getInstance().sendException(e);
            return 1f;
        }
    }
}
