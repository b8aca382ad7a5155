/*
 * Reads and writes whole text files by path in a named charset. On an IOException both methods log
 * it and return a fallback instead of throwing: false from writeFile and "" from readFile. Both
 * close their stream in finally through close, which skips null and swallows a failing close.
 */
package com.sec.includes;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//Чтение и запись текстовых файлов
public class IOStream
{
    //записать data в файл; true - успешно
    public static boolean writeFile(String path, String data, String charset)
    {
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(path);
            // FileOutputStream truncates an existing file, so the data replaces it. An unknown
            // charset name throws UnsupportedEncodingException, which is an IOException and
            // likewise yields false.
            out.write(data.getBytes(charset));
            return true;
        }
        catch (IOException e)
        {
            STD.log("IOStream.java", "Write error: " + e);
            return false;
        }
        finally
        {
            close(out);
        }
    }

    //содержимое файла; "" - если прочитать не удалось
    public static String readFile(String path, String charset)
    {
        InputStream in = null;
        try
        {
            in = new FileInputStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1 and decodes only once at the end, so
            // a multi-byte character split across chunks still decodes correctly.
            while ((n = in.read(buf)) != -1)
                bytes.write(buf, 0, n);
            return bytes.toString(charset);
        }
        catch (IOException e)
        {
            STD.log("IOStream.java", "Read error: " + e);
            return "";
        }
        finally
        {
            close(in);
        }
    }

    private static void close(java.io.Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }
}
