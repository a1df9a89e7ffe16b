package com.melririx.schedule.object;

import java.io.Serializable;

/**
 * A schedule query: the school it belongs to, the title shown to the user and the code that is
 * fetched. Serializable, since the favorites list is saved whole.
 */
public class QueryItem implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String school;
    private String title;
    private String code;
    
    public QueryItem(String school, String title, String code)
    {
        this.school = school;
        this.title = title;
        this.code = code;
    }
    
    public String getSchool()
    {
        return school;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public String getCode()
    {
        return code;
    }
}
