/*
 * Pairs a label with its id for one spinner choice; only the id has a getter, and neither setter
 * checks its value.
 */
package com.belvivia.Models;

/**
 * One choice of the create-retailer spinners: a member type, package, state or city with its id.
 */
public class MemberTypePojo {
    private String membertype, membertypeid;

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getMembertypeid() {
        return membertypeid;
    }

    public void setMembertypeid(String membertypeid) {
        this.membertypeid = membertypeid;
    }
}
