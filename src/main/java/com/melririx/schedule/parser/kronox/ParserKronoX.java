/*
 * Parses a KronoX XML stream into a Schedule using a SAX reader and XmlHandler. The whole download
 * is first copied into memory and parsed from that copy, with external entity resolution switched
 * off where the reader supports it. Any failure is rethrown as a plain Exception. The finally
 * block closes the buffer and whichever stream inputStream refers to by then.
 */
package com.melririx.schedule.parser.kronox;

import com.melririx.schedule.object.Schedule;
import com.melririx.schedule.parser.Parser;
import com.melririx.schedule.util.Helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParserKronoX extends Parser
{
    public ParserKronoX()
    {
        super();
    }
    
    @Override
    public Schedule parseSchedule(InputStream inputStream) throws Exception
    {
        ByteArrayOutputStream bosTemporary = new ByteArrayOutputStream();
        
        InputSource inputSource;
        
        XmlHandler handler = new XmlHandler();
        
        try
        {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // XmlHandler matches local names, which a parser fills in only when namespace aware
            parserFactory.setNamespaceAware(true);
            SAXParser parser = parserFactory.newSAXParser();
            
            XMLReader xmlreader = parser.getXMLReader();
            
            // Do not resolve external entities from the downloaded document
            try
            {
                // A reader that lacks either feature throws SAXNotRecognizedException or
                // SAXNotSupportedException. That error is ignored so parsing still goes ahead.
                xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch(Exception e)
            {
                
            }
            
            xmlreader.setContentHandler(handler);
            
            // Helper.copy reads the stream into bosTemporary, and parsing then runs from a byte
            // array over that copy.
            Helper.copy(inputStream, bosTemporary);
            
            // After this reassignment the finally block closes the in-memory copy; if copying
            // fails first, it closes the stream passed in.
            inputStream = new ByteArrayInputStream(bosTemporary.toByteArray());
            
            inputSource = new InputSource(inputStream);
            xmlreader.parse(inputSource);
            
            // getSchedule also applies the alias names collected during the parse. A document
            // without a schema element leaves the handler's schedule null, which fails there and
            // reaches the caller as the Exception below.
            schedule = handler.getSchedule();
        }
        catch(Exception e)
        {
            throw new Exception();
        }
        finally
        {
            try
            {
                if (bosTemporary != null)
                {
                    bosTemporary.close();
                }
                
                if (inputStream != null)
                {
                    inputStream.close();
                }
            }
            catch(IOException e)
            {
                
            }
        }
        
        return schedule;
    }
}
