/*
 * Builds a Schedule from KronoX XML as SAX events arrive. A schema element starts a new Schedule,
 * each schemaPost appends a new Resource that later events fill in, and bokadeDatum attributes
 * give its start and end times. Other text is routed by flags: an element whose attribute value
 * names a KronoX field sets the matching flag. The text gathered until the next element end is
 * then decoded and stored in the current Resource, after which every flag is cleared. Id and
 * course-name texts are paired into an alias map that getSchedule applies to entry titles.
 */
package com.melririx.schedule.parser.kronox;

import android.text.Html;
import android.util.Log;

import com.melririx.schedule.object.Schedule;
import com.melririx.schedule.resource.Resource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler
{    
    /**
     * Parses year-month-day followed by hour:minute:second, where H, m and s accept one or two
     * digits. It is kept per instance because SimpleDateFormat holds mutable state.
     */
    private final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd H:m:s");
    
    /**
     * Null until a schema element is seen; handling a schemaPost and calling getSchedule both need
     * it set.
     */
    private Schedule               schedule        = null;
    /**
     * The Resource that dates and field texts are written into; each schemaPost replaces it.
     */
    private Resource               currentResource = null;
    
    /**
     * These hold one half of an alias pair until its partner arrives.
     */
    private String                 lastAliasID     = null;
    private String                 lastAliasName   = null;
    
    private Map<String, String>    aliases         = new HashMap<String, String>(); // Alias = Gruppförkortning i schemapostens titel
    
    /**
     * Set in startElement from attribute values and all cleared in endElement, so each flag
     * applies only to text up to the next element end.
     */
    private boolean                parseClasses    = false;
    private boolean                parseTitle      = false;
    private boolean                parseTeachers   = false;
    private boolean                parseLocals     = false;
    private boolean                parseDescr      = false;
    
    private boolean                parseAliasID    = false;
    private boolean                parseAliasName  = false;
    
    private StringBuilder          text            = new StringBuilder(); // The current element's text so far
    
    public XmlHandler()
    {
        super();
    }
    
    /**
     * Element and attribute names used by the KronoX format; interface fields are implicitly
     * static final constants.
     */
    private interface Tag
    {
        final String   SCHEDULE            = "schema";
        final String   RESOURCE            = "schemaPost";
        final String   RESOURCE_DATE       = "bokadeDatum";
        final String   RESOURCE_DATE_START = "startDatumTid";
        final String   RESOURCE_DATE_END   = "slutDatumTid";
        final String   TITLE_ID            = "UTB_KURSINSTANS_GRUPPER";
        final String   ALIAS_ID            = "Id";
        final String   ALIAS_NAME          = "KursNamn_SV";
        final String   CLASSES             = "UTB_PROGRAMINSTANS_KLASSER";
        final String   TEACHERS            = "RESURSER_SIGNATURER";
        final String   LOCALS              = "RESURSER_LOKALER";
        final String   DESCRIPTION         = "moment";
    }
    
    public Schedule getSchedule()
    {
        // Titles equal to an alias id are replaced in place by the alias name, so the stored
        // resources themselves change.
        for(Resource s : schedule.getResources())
        {
            if (aliases.containsKey(s.getTitle()))
            {
                s.setTitle(aliases.get(s.getTitle()));
            }
        }
        
        return schedule;
    }
    
    public void startElement(String uri, String name, String qname, Attributes attrs)
    {
        // Text gathered before this start belongs to another element and is discarded.
        text.setLength(0);
        
        // name is the SAX local name. schema and schemaPost are matched case-sensitively; the
        // other tags ignore case.
        if (Tag.SCHEDULE.equals(name))
        {
            schedule = new Schedule();
        }
        
        if (Tag.RESOURCE.equals(name))
        {
            // The constructor gets the entry count before the add, so the first Resource gets 0,
            // the next 1, and so on.
            currentResource = new Resource(schedule.getNumEntries());
            schedule.add(currentResource);
            
            Log.i("Uni-Schedule", "Resource created");
        }
        else if (Tag.RESOURCE_DATE.equalsIgnoreCase(name))
        {
            Date startDate = null;
            Date endDate = null;
            
            try
            {
                // If the start fails to parse, the end is not attempted and both stay null; a bad
                // end leaves only the end null. Schedule.removeResourcesOlderThan drops entries
                // with a null end.
                startDate = DATETIME_FORMAT.parse(attrs.getValue(Tag.RESOURCE_DATE_START));
                endDate = DATETIME_FORMAT.parse(attrs.getValue(Tag.RESOURCE_DATE_END));
            }
            catch(ParseException e)
            {
                
            }
            
            currentResource.setStartDate(startDate);
            currentResource.setEndDate(endDate);
        }
        else if (Tag.DESCRIPTION.equalsIgnoreCase(name))
        {
            parseDescr = true;
        }
        
        // Attribute values, not names, select the field. The else-if lets each attribute set at
        // most one flag, though several attributes can set several flags.
        for(int i = 0; i < attrs.getLength(); i++)
        {
            if (Tag.CLASSES.equalsIgnoreCase(attrs.getValue(i)))
            {
                parseClasses = true;
            }
            else if (Tag.TITLE_ID.equalsIgnoreCase(attrs.getValue(i)))
            {
                parseTitle = true;
            }
            else if (Tag.TEACHERS.equalsIgnoreCase(attrs.getValue(i)))
            {
                parseTeachers = true;
            }
            else if (Tag.LOCALS.equalsIgnoreCase(attrs.getValue(i)))
            {
                parseLocals = true;
            }
            else if (Tag.ALIAS_ID.equalsIgnoreCase(attrs.getValue(i)))
            {
                parseAliasID = true;
            }
            else if (Tag.ALIAS_NAME.equalsIgnoreCase(attrs.getValue(i)))
            {
                parseAliasName = true;
            }
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String name)
    {
        // SAX may split one text node across several characters calls, so the text gathered
        // there is used whole here.
        if (text.length() > 0)
        {
            // The flags still hold what this element's start set, so useText routes the text by
            // them before they are cleared below.
            useText(text.toString());
            text.setLength(0);
        }
        
        parseClasses = false;
        parseTitle = false;
        parseTeachers = false;
        parseLocals = false;
        parseDescr = false;
        
        parseAliasID = false;
        parseAliasName = false;
    }
    
    public void characters(char[] ch, int start, int length)
    {
        text.append(ch, start, length);
    }
    
    private void useText(String chars)
    {
        // Html.fromHtml turns markup and entities in the text into plain characters.
        chars = Html.fromHtml(chars).toString();
        
        // Only the first set field flag is used, in the order classes, title, teachers, locals,
        // description. The alias flags are checked independently of these.
        if (parseClasses)
        {
            currentResource.addClass(chars);
        }
        else if (parseTitle)
        {
            currentResource.setTitle(chars);
        }
        else if (parseTeachers)
        {
            currentResource.addTeacher(chars);
        }
        else if (parseLocals)
        {
            currentResource.addLocal(chars);
        }
        else if (parseDescr)
        {
            currentResource.setDescription(chars);
        }
        
        if (parseAliasID)
        {
            lastAliasID = chars;
        }
        
        if (parseAliasName)
        {
            lastAliasName = chars;
        }
        
        // Id and name may arrive in either order; once both are held, the pair is stored and
        // reset. For example, id X1 then name Math stores X1 -> Math, and a later pair with id X1
        // overwrites it.
        if ((lastAliasID != null) && (lastAliasName != null))
        {
            aliases.put(lastAliasID, lastAliasName);
            lastAliasID = null;
            lastAliasName = null;
        }
    }
}
