package app.collab.util;

import android.graphics.Color;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.db.entity.ShareEntity;
import com.soldebex.pdf.model.ReviewState;
import com.soldebex.pdf.utils.StringUtils;

import app.collab.sync.CollabSyncHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Reads and writes XFDF commands: an xfdf root with add, modify and delete parts. The add and
 * modify parts hold annotation elements (name, page, inreplyto, date, creationdate, title,
 * color, opacity, rect, state and a contents child); the delete part holds id elements.
 */
public class CollabChanges {

    private static final String XFDF_NAMESPACE = "http://ns.adobe.com/xfdf/";

    /**
     * Annotation element names in the order of the annotation types.
     */
    private static final List<String> TYPES = Arrays.asList("text", "link", "freetext", "line",
            "square", "circle", "polygon", "polyline", "highlight", "underline", "squiggly",
            "strikeout", "stamp", "caret", "ink", "popup", "fileattachment", "sound");

    /**
     * The root element of the XML, or null when it does not parse.
     */
    @Nullable
    public static Element parse(@Nullable String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The child elements of parent named tag, or all of them when tag is null.
     */
    @NonNull
    public static List<Element> children(@Nullable Element parent, @Nullable String tag) {
        List<Element> elements = new ArrayList<>();
        if (parent != null) {
            NodeList nodes = parent.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node instanceof Element && (tag == null || tag.equals(((Element) node).getTagName()))) {
                    elements.add((Element) node);
                }
            }
        }
        return elements;
    }

    /**
     * The annotation elements of the add and modify parts, with the part each stands in.
     */
    private static List<Pair<String, Element>> annotations(@Nullable Element root) {
        List<Pair<String, Element>> annotations = new ArrayList<>();
        for (String part : new String[]{"add", "modify"}) {
            for (Element partElement : children(root, part)) {
                for (Element element : children(partElement, null)) {
                    annotations.add(new Pair<>(part, element));
                }
            }
        }
        return annotations;
    }

    private static String serialize(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A command whose part holds the given node alone.
     */
    private static String command(String part, Node node) {
        Document document = newDocument();
        Element root = document.createElement(XfdfKeys.XFDF_ROOT);
        root.setAttribute("xmlns", XFDF_NAMESPACE);
        document.appendChild(root);
        Element partElement = document.createElement(part);
        root.appendChild(partElement);
        partElement.appendChild(document.importNode(node, true));
        return serialize(document);
    }

    /**
     * Reads a PDF date such as D:20240131154500+01'00'; null when it is not one.
     */
    @Nullable
    static Date parseDate(String value) {
        String s = value.startsWith("D:") ? value.substring(2) : value;
        if (s.length() < 14) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long time = format.parse(s.substring(0, 14)).getTime();
            String zone = s.substring(14).replace("'", "");
            if (zone.length() >= 3 && (zone.charAt(0) == '+' || zone.charAt(0) == '-')) {
                int minutes = Integer.parseInt(zone.substring(1, 3)) * 60
                        + (zone.length() >= 5 ? Integer.parseInt(zone.substring(3, 5)) : 0);
                time -= (zone.charAt(0) == '+' ? 1 : -1) * minutes * 60000L;
            }
            return new Date(time);
        } catch (ParseException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * The annotation row of an element. Its XFDF, a command of its part with the element alone,
     * goes to a file in the xfdf cache, whose path the row keeps.
     */
    private static Annotation row(String part, Element element, String documentId) {
        Annotation annotation = new Annotation();
        annotation.setId(element.getAttribute("name"));
        annotation.setDocumentId(documentId);
        annotation.setAuthorId(element.getAttribute("title"));
        annotation.setAuthorName(element.getAttribute("title"));
        String inReplyTo = element.getAttribute("inreplyto");
        annotation.setInReplyTo(inReplyTo.isEmpty() ? null : inReplyTo);
        annotation.setXfdf(CollabSyncHelper.resolveFilePath(command(part, element)));
        List<Element> contents = children(element, "contents");
        annotation.setContents(contents.isEmpty() ? null : contents.get(0).getTextContent());
        annotation.setAt(element.getTagName());
        Date date = parseDate(element.getAttribute("date"));
        annotation.setDate(date != null ? date : new Date());
        Date creationDate = parseDate(element.getAttribute("creationdate"));
        annotation.setCreationDate(creationDate != null ? creationDate : annotation.getDate());
        String[] rect = element.getAttribute("rect").split(",");
        try {
            annotation.setYPos(rect.length == 4 ? Double.parseDouble(rect[3]) : 0);
            annotation.setPage(Integer.parseInt(element.getAttribute("page")) + 1);
        } catch (NumberFormatException e) {
            annotation.setPage(1);
        }
        annotation.setType(TYPES.indexOf(element.getTagName()));
        try {
            annotation.setColor(Color.parseColor(element.getAttribute("color")));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            annotation.setColor(Color.BLACK);
        }
        String opacity = element.getAttribute("opacity");
        annotation.setOpacity(opacity.isEmpty() ? 1f : Float.parseFloat(opacity));
        annotation.setReviewState(-1);
        for (ReviewState state : ReviewState.values()) {
            if (state.name().equalsIgnoreCase(element.getAttribute("state"))) {
                annotation.setReviewState(state.value);
            }
        }
        return annotation;
    }

    /**
     * The row of a reply that a user writes now to the annotation parent: a text annotation on the
     * parent's page, whose XFDF, in the part add (a new reply) or modify (an edit of reply id,
     * created at created), holds the text and, when given, a review state.
     */
    public static Annotation reply(String part, String id, Annotation parent, String authorId,
                                   String authorName, String text, @Nullable ReviewState state,
                                   @Nullable Date created) {
        Document document = newDocument();
        Element element = document.createElement("text");
        SimpleDateFormat format = new SimpleDateFormat("'D:'yyyyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        element.setAttribute("name", id);
        element.setAttribute("page", String.valueOf(parent.getPage() - 1));
        element.setAttribute("inreplyto", parent.getId());
        element.setAttribute("title", authorId);
        element.setAttribute("date", format.format(new Date()));
        element.setAttribute("creationdate", format.format(created != null ? created : new Date()));
        if (state != null) {
            element.setAttribute("state", StringUtils.capitalize(state.name().toLowerCase(Locale.US)));
            element.setAttribute("statemodel", "Review");
        }
        Element contents = document.createElement("contents");
        contents.setTextContent(text);
        element.appendChild(contents);
        Annotation reply = row(part, element, parent.getDocumentId());
        reply.setAuthorName(authorName);
        return reply;
    }

    /**
     * The annotations that the command adds or modifies, as the given user wrote them; the change
     * id names the whole command.
     */
    public static ArrayList<Annotation> parseAnnotations(String authorName, String xfdfCommand, String authorId, String changeId) {
        ArrayList<Annotation> annotations = new ArrayList<>();
        for (Pair<String, Element> pair : annotations(parse(xfdfCommand))) {
            Annotation annotation = row(pair.first, pair.second, null);
            annotation.setAuthorId(authorId);
            annotation.setAuthorName(authorName);
            annotations.add(annotation);
        }
        return annotations;
    }

    /**
     * The rows of the annotations that a command adds or modifies in a document, keyed by name,
     * beside whether it deletes any too; null when it adds and modifies nothing.
     */
    @Nullable
    public static Pair<Boolean, HashMap<String, Annotation>> parseChanges(String documentId, String xfdfCommand) {
        Element root = parse(xfdfCommand);
        HashMap<String, Annotation> rows = new HashMap<>();
        for (Pair<String, Element> pair : annotations(root)) {
            rows.put(pair.second.getAttribute("name"), row(pair.first, pair.second, documentId));
        }
        if (rows.isEmpty()) {
            return null;
        }
        boolean deletes = false;
        for (Element delete : children(root, "delete")) {
            deletes |= !children(delete, "id").isEmpty();
        }
        return new Pair<>(deletes, rows);
    }

    /**
     * The reply_table row of an annotation that answers another; null for any other.
     */
    @Nullable
    public static ShareEntity toReply(Annotation annotation) {
        if (annotation.getInReplyTo() == null) {
            return null;
        }
        return new ShareEntity(annotation.getId(), annotation.getAuthorId(), annotation.getAuthorName(),
                annotation.getInReplyTo(), annotation.getContents() != null ? annotation.getContents() : "",
                annotation.getCreationDate(), annotation.getDate(), annotation.getPage(),
                annotation.getReviewState());
    }

    /**
     * The annotation elements of one annotation's stored XFDF, ready to be merged with others.
     */
    public static String annotationElements(String xfdf) {
        StringBuilder elements = new StringBuilder();
        for (Pair<String, Element> pair : annotations(parse(xfdf))) {
            elements.append(serialize(pair.second));
        }
        return elements.toString();
    }

    /**
     * A recorded change: {"op": op, "annots": changes}.
     */
    public static String recordedChange(String changes, String op) {
        try {
            return new JSONObject().put(XfdfKeys.OP_KEY, op).put(XfdfKeys.ANNOTS_KEY, changes).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A command that deletes the annotation named id.
     */
    public static String deleteCommand(String id) {
        Element idElement = newDocument().createElement(XfdfKeys.ID_KEY);
        idElement.setTextContent(id);
        return command("delete", idElement);
    }
}
