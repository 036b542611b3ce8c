/*
 * Models one page. The constructor derives the HTML file name from the page text, using
 * zero-padding and two special cases. setAudioVariables then builds the mp3 path and file name
 * from the id under the static audio directory.
 */
package com.wordpress.welrelia.mafateeh.classes;

public class Page {

    public String audio;
    public String audioLink;
    public String title;
    public String text;
    public int _id;
    public String audioPath;
    public String audioFileName;
    public String fileName;

    public Page(int id, String aud,String txt){
        _id=id;
        audio=aud;
        text = txt;
        // The title starts as a copy of the audio string, which toString later trims.
        title = new String(aud);
        // Page numbers are zero-padded to three digits in the HTML file names
        if(txt.equals("-1"))
            fileName = "fatiha.html";
        else if (txt.length() < 2)
            fileName = "page00" + txt + ".html";
        else if (txt.length() < 3)
            fileName = "page0" + txt + ".html";
        else if (txt.equals("75 - 2"))
            fileName = "page075-2.html";
        else
            fileName = "page" + txt + ".html";
    }

    public String toString() { 
        // Shows only what follows the first hyphen, e.g. "12 - Title" displays as "Title", and a
        // title without a hyphen is shown whole.
        int index = title.indexOf("-");
        if (index == -1)
            return title;
        else
            return title.substring(index+1).trim(); 
    } 

    public void setAudioVariables(String link){
        audioLink = link;
        // Const.baseAudioPath must already be set or this dereference throws, e.g. _id 7 gives
        // "<dir>/7.mp3".
        audioPath = Const.baseAudioPath.toString() + "/" + _id + ".mp3";
        audioFileName = _id + ".mp3";
    }
}
