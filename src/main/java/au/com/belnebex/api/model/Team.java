/*
 * Public-field team record. id, compId and teamId are separate ints, and nothing here links them.
 */
package au.com.belnebex.api.model;

public class Team {

     public int id;
     public int compId;
     public String name;
     public String shortName;
     public String logoUrl;
     public String backgroundImageUrl;
     public String settingLogoUrl;
     public String onboardinglogoUrl;
     public String teamColour;
     public String teamType;
     public int teamId;

     public boolean isBatting;
}
