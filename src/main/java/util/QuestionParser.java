/*
 * Walks the XML as a pull parser's event stream in document order. Each question element becomes
 * an AnswerChoices, and each answer element after it becomes one of that question's options.
 */
package util;

import android.util.Xml;

import com.jalrilix.android.api.model.AnswerChoices;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the knowledge questions of an identity check from its XML:
 * {@code <questions><question text="..."><answer default="true">...</answer>...</question>...</questions>}.
 */
public class QuestionParser {

    public ArrayList<AnswerChoices> parse(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        ArrayList<AnswerChoices> questions = new ArrayList<>();
        AnswerChoices question = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("question".equals(parser.getName())) {
                // The index is the question's position in the list, 0 for the first.
                question = new AnswerChoices(parser.getAttributeValue(null, "text"), questions.size());
                questions.add(question);
            } else if ("answer".equals(parser.getName()) && question != null) {
                boolean isDefault = "true".equals(parser.getAttributeValue(null, "default"));
                question.addOption(parser.nextText(), isDefault);
            }
        }
        return questions;
    }
}
