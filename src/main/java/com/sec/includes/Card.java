/*
 * Immutable pair of a title string, which CardAdapter renders as HTML, and an icon resource id.
 */
package com.sec.includes;

//Карточка списка: заголовок (html) и иконка
public class Card
{
    private String title;
    private int icon;

    public Card(String title, int icon)
    {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle()
    {
        return title;
    }

    public int getIcon()
    {
        return icon;
    }
}
