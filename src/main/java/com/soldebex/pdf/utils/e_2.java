package com.soldebex.pdf.utils;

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
public class e_2 {

    /**
     * The JSON form of an XFDF command: {"add":[names],"modify":[names],"delete":[ids]}, with a key
     * for each part that the command holds.
     */
    public static JSONObject J0(String xfdfCommand) throws JSONException {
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
    public static int w(int type) {
        return R.drawable.ic_annotation;
    }
}
