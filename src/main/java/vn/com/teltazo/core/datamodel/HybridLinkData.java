/*
 * Plain holder of seven public string fields, all null until set, with no validation.
 */
package vn.com.teltazo.core.datamodel;

//for hybrid app
public class HybridLinkData {

    public String type;
    public String item_id;
    public String item_title;
    public String desc;
    public String tracking;
    public String item_type;
    public String data;


}
