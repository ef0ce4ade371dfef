/*
 * Plain holder for a top-up: BankUrl, ResNum, Amount, MID, RedirectURL and CellNumber, filled
 * either by the six-argument constructor or by setters and read back through getters.
 */
package com.tornevo.cytevia.models;

public class TopUpInfo {

    public String getUrl() {
        return url;
    }

    /**
     * Has a getter but no setter and is not assigned by either constructor, so it stays null
     * unless code in this package sets it.
     */
    String url;
    String BankUrl;

    public String getResNum() {
        return ResNum;
    }

    public void setResNum(String resNum) {
        ResNum = resNum;
    }

    public long getAmount() {
        return Amount;
    }

    public void setAmount(long amount) {
        Amount = amount;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public String getRedirectURL() {
        return RedirectURL;
    }

    public void setRedirectURL(String redirectURL) {
        RedirectURL = redirectURL;
    }

    public String getBankUrl() {
        return BankUrl;
    }

    public void setBankUrl(String bankUrl) {
        BankUrl = bankUrl;
    }

    String ResNum;
    long Amount;
    String MID;
    String RedirectURL;

    public String getCellNumber() {
        return CellNumber;
    }

    public void setCellNumber(String cellNumber) {
        CellNumber = cellNumber;
    }

    String CellNumber;

    public TopUpInfo()
    {

    }
    /**
     * Arguments map in order to BankUrl, ResNum, Amount, MID, RedirectURL and CellNumber; url is
     * not touched.
     */
    public TopUpInfo(String bankUrl, String resNum, long amount, String mid, String redirectURL,String cellnumber )
    {
        BankUrl = bankUrl;
        ResNum = resNum;
        Amount = amount;
        MID = mid;
        RedirectURL = redirectURL;
        CellNumber = cellnumber;
    }
}
