package com.dorbeno.j2me.lib.util;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Handles multilingual text.  Data is stored as in resource bundles but has multiple languages. Language is chosen
 * based on locale and can be changed by calling setLanguage().
 */
public class MultiLingual
{
    /**
     * Index into language; -1 means no language chosen yet, so load() will autodetect one.
     */
    public static int lang = -1;
    public static int lines = 0;
    public static int languages = 0;
    public static String[] language;
    public static String[] languageLongName;

    public static String[] textdata;
    public static String filename;

    // Current language
    public static final String getShortLanguageName()
    {
        return language[lang];
    }

    /**
     * Loads a binary text file: the language names first, then all lines of each language in turn.
     */
    public static void load(String fname)
    {
        // Now open the resource and start parsing.
        filename = fname;
        InputStream is = null;
        DataInputStream dis = null;
        is = Application.openResourceAsStream(fname);
        dis = new DataInputStream(is);

        try
        {
            languages = dis.readShort();
            lines = dis.readShort();
            // Arrays are sized only on the first load; a later file with more languages or lines
            // would overflow them.
            if (language == null)
            {
                language = new String[languages];
                languageLongName = new String[languages];
                textdata = new String[lines];
            }
            // Read languages.
            for (int l = 0; l < language.length; l++)
            {
                language[l] = dis.readUTF();
                languageLongName[l] = dis.readUTF();
            }

            // Autodetection needs the language names read just above, so it cannot run earlier.
            if (lang == -1)
                autodetectLanguage();

            // Skip the lines of earlier languages and keep those of the current one.
            int bytes = 0;
            int chars = 0;
            int numLines = 0;
            // Lines are stored language after language, so every earlier language must be read
            // through to reach the chosen one.
            for (int l = 0; l <= lang; l++)
            {
                for (int i = 0; i < lines; i++)
                {
                    String s = dis.readUTF();

                    if (l == lang)
                    {
                        textdata[i] = s;
                        // The bytes, chars and numLines totals are only kept locally.
                        bytes += textdata[i].length() * 2;
                        chars += s.length();
                        numLines++;
                    }
                }
            }

            try
            {
                dis.close();
                is.close();
            } catch (IOException ioe)
            {
            }
        } catch (IOException ioe)
        {
        }
    }

    public static void autodetectLanguage()
    {
        String localeString = System.getProperty("microedition.locale");

        if (localeString != null)
        {
            for (int l = 0; l < languages; l++)
            {
                // Prefix match, so a locale such as "en-GB" picks the first language whose short
                // name it starts with.
                if (localeString.startsWith(language[l]))
                {
                    lang = l;
                    break;
                }
            }
        }
        if (lang == -1)
            lang = 0;               // default to first language if not found
    }

    /**
     * Reloads from the file used last, so load() must have been called first.
     */
    public static void setLanguage(int l)
    {
        lang = l;
        load(filename);
    }

    public static void loadLocale(DataInputStream dis) throws IOException
    {
        try
        {
            // A restored value is not range checked; one outside the language list leads load() to
            // read past the file.
            lang = dis.readShort();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void saveLocale(DataOutputStream dos)
    {
        try
        {
            dos.writeShort(lang);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final static String get(int n)
    {
        // Out-of-range indices give a visible marker string instead of throwing.
        if (n < 0 || n >= lines)
            return "XX LANGUAGE ERROR XX";
        else
        {
            return textdata[n];
        }
    }


}
