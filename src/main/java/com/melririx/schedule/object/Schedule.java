/*
 * Holds a schedule's entries as an ordered, serializable list of Resource objects and answers
 * queries over it: runs of weeks, entries in one week, lookup by id, and pruning of entries that
 * ended before a given time. Every query walks the list in insertion order, so week grouping
 * relies on entries being added in week order.
 */
package com.melririx.schedule.object;

import com.melririx.schedule.resource.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Schedule implements Serializable
{    
    private static final long serialVersionUID = -471728052524545204L;
    
    private List<Resource>    resources        = new ArrayList<Resource>();
    
    /* ----------------------------------------------------
     * Modifiers
     * ----------------------------------------------------
     */
    public boolean add(Resource resource)
    {
        return resources.add(resource);
    }
    
    /* ----------------------------------------------------
     * Getters
     * ----------------------------------------------------
     */
    public List<Integer> getWeeks()
    {
        // Adds a week each time it differs from the previous entry's week, so weeks 10, 10, 11, 10
        // give [10, 11, 10]. A week of 0 on the first entries is never listed, because lastWeek
        // starts at 0.
        List<Integer> weeks = new ArrayList<Integer>();
        
        int lastWeek = 0;
        
        for(Resource r : resources)
        {
            if (r.getWeek() != lastWeek)
            {
                lastWeek = r.getWeek();
                weeks.add(lastWeek);
            }
        }
        
        return weeks;
    }
    
    public List<Resource> getResourcesInWeek(Integer week)
    {
        List<Resource> resourceFilteredList = new ArrayList<Resource>();
        
        for(Resource res : resources)
        {
            if(res.getWeek() == week)
            {
                resourceFilteredList.add(res);
            }
        }
        
        return resourceFilteredList;
    }
    
    public List<Resource> getResources()
    {
        // Returns the live list, so changes made through it change this schedule until
        // removeResourcesOlderThan replaces the list.
        return this.resources;
    }
    
    public Resource getResource(int id)
    {
        // getIndex gives -1 for an unknown id, which makes get throw IndexOutOfBoundsException.
        return resources.get(getIndex(id));
    }
    
    public int getNumEntries()
    {
        return resources.size();
    }
    
    /* ----------------------------------------------------
     * Operations
     * ----------------------------------------------------
     */
    public void removeResourcesOlderThan(Date date)
    {
        // Keeps only entries whose end date is strictly after date. Entries without an end date,
        // and those ending exactly at date, are dropped, and a new list replaces the old one.
        List<Resource> newResourceList = new ArrayList<Resource>();
        
        int count = 0;
        
        for(Resource r : resources)
        {
            if(r.getEndDate() != null)
            {
                if(r.getEndDate().after(date))
                {
                    // count tracks r's position, so this adds r itself.
                    newResourceList.add(resources.get(count));
                }
            }
            
            count++;
        }
        
        resources = newResourceList;
    }
    
    public int getIndex(int resourceID)
    {
        int index = 0;
        
        if (resources != null)
        {
            for(Resource e : resources)
            {
                // A linear scan where the first match wins; the result is -1 when the id is absent
                // or the list is null.
                if (e.getId() == resourceID)
                    return index;
                
                index++;
            }
        }
        
        return -1;
    }
    
    public String toString()
    {
        String scheduleString = "";
        
        for(Resource r : resources)
        {
            // One bracketed entry per line; an empty schedule gives an empty string.
            scheduleString += "[ " + r.toString() + " ]" + "\n";
        }
        
        return scheduleString;
    }
}
