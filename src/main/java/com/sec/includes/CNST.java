package com.sec.includes;

//Константы
public class CNST
{
    //папка документов (от корня внешней памяти)
    public static final String PATH_CRYPTO = "/.Secretar/documents/";
}
