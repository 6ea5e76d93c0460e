/*
 * Static helpers that read a text file line by line into strings. Two of them fill a
 * caller-supplied array and return how many lines were stored, and two return a new array sized to
 * the lines read. Each reads while the reader reports data ready. A missing file or an I/O error
 * is swallowed, so callers get whatever was read before it, or nothing.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class READFILE 
{
    public static int ReadString(String FileName, String sData[])
    {
        BufferedReader buffer;
        int nRec = 0;
        try (DataInputStream dis = 
                new DataInputStream( new FileInputStream(FileName) )) {
             buffer = new BufferedReader(new InputStreamReader(dis));

               while( buffer.ready() ) 
               { 
                String sInput = buffer.readLine();
                // A line is read before the capacity check, so once sData is full the next line is
                // consumed and dropped; the count never exceeds sData.length.
                if( nRec >= sData.length )
                    break;
                sData[nRec++] = sInput;
               }

               buffer.close();
               return nRec;

            } catch (FileNotFoundException fnfe){
            } catch (IOException ioe) 
              {
               }

        return nRec;
    }

    public static String[] Read(String FileName)
    {
        BufferedReader buffer;
        String sTemp[];
        // Starts with room for 500 lines and grows by 100; a missing file yields an empty array,
        // never null.
        Vector sData = new Vector(500, 100);

        try (DataInputStream dis = 
                new DataInputStream( new FileInputStream(FileName) )) {
             buffer = new BufferedReader(new InputStreamReader(dis));

               while( buffer.ready() ) 
               { 
                String sInput = buffer.readLine();
                sData.addElement(sInput);
               }

               buffer.close();

            } catch (FileNotFoundException fnfe){
            } catch (IOException ioe) 
              {
               }

        sTemp = new String[sData.size()];
        sData.copyInto(sTemp);

        return (sTemp);
    }

    public static String[] getString(String FileName)
    {
        BufferedReader buffer;
        String sTemp[];
        // Same as Read, but starts with room for 2000 lines and grows by 1000.
        Vector sData = new Vector(2000, 1000);

        try (DataInputStream dis = 
                new DataInputStream( new FileInputStream(FileName) )) {
             buffer = new BufferedReader(new InputStreamReader(dis));

               while( buffer.ready() ) 
               { 
                String sInput = buffer.readLine();
                if( sInput == null && !sInput.equals("") ) 
                    continue;
                sData.addElement(sInput);
               }

               buffer.close();

            } catch (FileNotFoundException fnfe){
            } catch (IOException ioe) 
              {
               }

        sTemp = new String[sData.size()];
        sData.copyInto(sTemp);

        return (sTemp);
    }

    public static int ReadString(String FileName, String sData[], String sEndFlag)
    {
        BufferedReader buffer;
        int nRec = 0;
        try (DataInputStream dis = 
                new DataInputStream( new FileInputStream(FileName) )) {
             buffer = new BufferedReader(new InputStreamReader(dis));

               while( buffer.ready() ) 
               { 
                String sInput = buffer.readLine();
                // Reading stops at the first line that begins with sEndFlag, and that line is not
                // stored. The array limit still applies: a 10-slot array stops after 10 lines even
                // if the flag never appears.
                if (sInput.startsWith(sEndFlag))
                    break;
                if( nRec >= sData.length )
                    break;
                sData[nRec++] = sInput;
               }

               buffer.close();
               return nRec;

            } catch (FileNotFoundException fnfe){
            } catch (IOException ioe) 
              {
               }

        return nRec;
    }
}
