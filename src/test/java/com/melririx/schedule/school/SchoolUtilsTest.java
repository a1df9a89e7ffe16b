/*
 * Checks SchoolUtils, which answers by school index. formatResource builds a query code from user
 * input. The lookups give each school's name, id, URL, color and logo. An index past the last
 * school gets fallback values.
 */
package com.melririx.schedule.school;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.melririx.schedule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchoolUtilsTest {

    /**
     * School indexes in the order SchoolUtils uses; 9 is one past the last and exercises the
     * fallbacks.
     */
    private static final int HB = 0, HGO = 1, HIG = 2, HJ = 3, HKR = 4, HV = 5, MAH = 6, ORU = 7, SLU = 8, UNKNOWN = 9;

    @Test
    public void formatResourceFindsOrOverridesThePrefixAndAppliesTheSchoolsDash() {
        // Input without a prefix gets p.; a prefix already present is kept unless a non-empty
        // override replaces it, and an empty override counts as none.
        assertEquals("p.ABC", SchoolUtils.formatResource(HB, "ABC", null));
        // At index 0 a k. code gets one trailing dash, and a dash already present is not doubled,
        // while p. and l. codes get none.
        assertEquals("k.ABC-", SchoolUtils.formatResource(HB, "k.ABC", null));
        assertEquals("k.ABC-", SchoolUtils.formatResource(HB, "k.ABC-", ""));
        // The override replaces k., and the space becomes %20.
        assertEquals("l.XY%2012", SchoolUtils.formatResource(HB, "k.XY 12", "l."));
        // Repeated trailing dashes collapse to one.
        assertEquals("k.ABC-", SchoolUtils.formatResource(HIG, "k.ABC--", null));
        // Trailing spaces are dropped before the dash is added; an s. code at this index gets no
        // dash.
        assertEquals("p.ABC-", SchoolUtils.formatResource(HJ, "ABC ", null));
        assertEquals("s.ABC", SchoolUtils.formatResource(HJ, "s.ABC", null));
        // At these indexes the codes shown end in one dash, except the p. code at MAH, which stays
        // bare.
        assertEquals("k.ABC-", SchoolUtils.formatResource(HKR, "p.ABC", "k."));
        assertEquals("p.ABC-", SchoolUtils.formatResource(HV, "p.ABC", null));
        assertEquals("p.ABC", SchoolUtils.formatResource(MAH, "p.ABC", null));
        assertEquals("k.ABC-", SchoolUtils.formatResource(ORU, "k.ABC", null));
        assertEquals("p.ABC-", SchoolUtils.formatResource(SLU, "ABC", null));
        // At HGO and at the unknown index no dash is added, and an existing one is removed.
        assertEquals("k.ABC", SchoolUtils.formatResource(HGO, "k.ABC", null));
        assertEquals("k.ABC", SchoolUtils.formatResource(UNKNOWN, "k.ABC-", null));
    }

    @Test
    public void lookupsAnswerPerSchoolIndex() {
        Context context = RuntimeEnvironment.getApplication();
        // The count is nine, so index 9 falls outside and gets a placeholder name and id, a null
        // URL and the color of index 0.
        assertEquals(9, SchoolUtils.getSchoolCount());
        assertEquals("Högskolan i Borås", SchoolUtils.getName(context, HB));
        assertEquals("Örebro universitet", SchoolUtils.getName(context, ORU));
        assertEquals("FAULTY SCHOOL", SchoolUtils.getName(context, UNKNOWN));
        assertEquals("hgo", SchoolUtils.getId(HGO));
        assertEquals("slu", SchoolUtils.getId(SLU));
        assertEquals("FAULTY ID", SchoolUtils.getId(UNKNOWN));
        assertEquals("http://schema.mah.se/setup/jsp/SchemaXML.jsp?", SchoolUtils.getUrl(MAH));
        assertEquals(null, SchoolUtils.getUrl(UNKNOWN));
        assertEquals(Color.parseColor("#6E2C8F"), SchoolUtils.getColor(context, HV));
        assertEquals(SchoolUtils.getColor(context, HB), SchoolUtils.getColor(context, UNKNOWN));
        // Logos are drawable resource ids and are compared directly.
        assertEquals(R.drawable.logo_hig, SchoolUtils.getLogo(HIG));
        assertEquals(R.drawable.logo_slu, SchoolUtils.getLogo(SLU));
    }
}
