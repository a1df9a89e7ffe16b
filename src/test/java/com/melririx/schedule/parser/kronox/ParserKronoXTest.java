/*
 * Checks that ParserKronoX turns a schema XML document into a schedule. Each schemaPost becomes a
 * lecture. Its dates come from the bokadeDatum attributes, and its fields come from nod elements
 * chosen by their typ attribute. The title is found in the rows that pair an Id with a
 * KursNamn_SV. Entities in text are expected to decode without splitting the text, and a root
 * other than schema is expected to fail.
 */
package com.melririx.schedule.parser.kronox;

import static org.junit.Assert.*;

import com.melririx.schedule.object.Schedule;
import com.melririx.schedule.resource.Resource;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserKronoXTest {

    /**
     * Feeds the XML to the parser as a stream of UTF-8 bytes.
     */
    private static Schedule parse(String xml) throws Exception {
        return new ParserKronoX().parseSchedule(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void fieldsAreReadFromFlaggedElementsAndTitlesFromAliases() throws Exception {
        // The first post has unpadded date parts, a code nested in a kod element, a typ in lower
        // case, an upper-case MOMENT and an element that is no field; the second has an unreadable
        // start and a code with no row.
        Schedule schedule = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><schema>"
                + "<schemaPost><bokadeDatum startDatumTid=\"2026-1-5 8:5:0\" slutDatumTid=\"2026-01-05 10:00:00\"/>"
                + "<nod typ=\"UTB_KURSINSTANS_GRUPPER\"><kod>DB1</kod></nod>"
                + "<nod typ=\"UTB_PROGRAMINSTANS_KLASSER\">DATA1</nod><nod typ=\"UTB_PROGRAMINSTANS_KLASSER\">DATA2</nod>"
                + "<nod typ=\"RESURSER_SIGNATURER\">ABC</nod><nod typ=\"resurser_signaturer\">DEF</nod>"
                + "<nod typ=\"RESURSER_LOKALER\">E310</nod><MOMENT>Joins</MOMENT><annat>not a field</annat></schemaPost>"
                + "<schemaPost><bokadeDatum startDatumTid=\"soon\" slutDatumTid=\"2026-01-06 10:00:00\"/>"
                + "<nod typ=\"UTB_KURSINSTANS_GRUPPER\">NOALIAS</nod></schemaPost>"
                + "<rader><rad><kol namn=\"Id\">DB1</kol><kol namn=\"KursNamn_SV\">Databases</kol></rad></rader>"
                + "</schema>");

        assertEquals(2, schedule.getNumEntries());
        Resource lecture = schedule.getResources().get(0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // "8:5:0" reads as 08:05:00, so the date parts need no leading zeros.
        assertEquals("2026-01-05 08:05:00", format.format(lecture.getStartDate()));
        assertEquals("2026-01-05 10:00:00", format.format(lecture.getEndDate()));
        // The title is the name from the row whose Id matches the group code, even though that
        // code sits in a child kod element.
        assertEquals("Databases", lecture.getTitle());
        assertEquals(Arrays.asList("DATA1", "DATA2"), lecture.getClasses());
        // typ is matched ignoring case, so resurser_signaturer adds DEF after ABC; the upper-case
        // MOMENT element still gives the description.
        assertEquals(Arrays.asList("ABC", "DEF"), lecture.getTeachers());
        assertEquals(Arrays.asList("E310"), lecture.getLocals());
        assertEquals("Joins", lecture.getDescription());

        Resource unparsed = schedule.getResources().get(1);
        // Lectures are numbered in document order, so the second gets id 1; with no row for its
        // code, the code becomes the title, and the unreadable start leaves both dates null even
        // though the end is valid.
        assertEquals(1, unparsed.getId());
        assertEquals("NOALIAS", unparsed.getTitle());
        assertNull(unparsed.getStartDate());
        assertNull(unparsed.getEndDate());
    }

    @Test
    public void textWithAnEntityStaysWhole() throws Exception {
        // An &amp; appears in a teacher, a description and a course name, and each must come back
        // as one string with a single &.
        Schedule schedule = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><schema>"
                + "<schemaPost><nod typ=\"UTB_KURSINSTANS_GRUPPER\">MF1</nod><nod typ=\"RESURSER_SIGNATURER\">A&amp;B</nod>"
                + "<moment>Lab 1 &amp; 2</moment></schemaPost>"
                + "<schemaPost><nod typ=\"UTB_KURSINSTANS_GRUPPER\">DB1</nod></schemaPost>"
                + "<rad><kol namn=\"Id\">MF1</kol><kol namn=\"KursNamn_SV\">Matte &amp; fysik</kol></rad>"
                + "<rad><kol namn=\"Id\">DB1</kol><kol namn=\"KursNamn_SV\">Databases</kol></rad></schema>");

        Resource lab = schedule.getResources().get(0);
        assertEquals("Matte & fysik", lab.getTitle());
        assertEquals(Arrays.asList("A&B"), lab.getTeachers());
        assertEquals("Lab 1 & 2", lab.getDescription());
        // The rows sit directly under schema here, and the second still pairs its Id with its name
        // after the entity in the first.
        assertEquals("Databases", schedule.getResources().get(1).getTitle());
    }

    @Test(expected = Exception.class)
    public void aDocumentWithoutASchemaFails() throws Exception {
        // The root is lista instead of schema, so parsing must throw.
        parse("<lista><schemaPost/></lista>");
    }
}
