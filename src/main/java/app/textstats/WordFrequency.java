package app.textstats;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import database.StopWordDatabase;

/**
 Counts how often each word of a text occurs and keeps the stop word table of the current language.
 The text is passed as filePath and kept in path; it is not a file name.
*/
public class WordFrequency 
{
	
public static class WordCount implements Parcelable
{
   public String word;
   public int count;
   public boolean isStopWord;
   
   public int describeContents() {return 0;}
   public void writeToParcel(Parcel out, int flags)
   {
	   out.writeString(word);
	   out.writeInt(count);
	   out.writeByte((byte)(isStopWord ? 1 : 0));
   }
   
   public static final Parcelable.Creator<WordCount> CREATOR = 
		   new Parcelable.Creator<WordCount>() {
	    public WordCount createFromParcel(Parcel in) {
	        return new WordCount(in);
	    	}

	    public WordCount[] newArray(int size) {
	        return new WordCount[size]; }
   };
   
   public WordCount(Parcel in)
   {
	   super();
	   word = in.readString();
	   count = in.readInt();
	   isStopWord = in.readByte() != 0;
   }
    
   public WordCount(String inputWord, int inputCount)
   {
	   word = inputWord;
	   count = inputCount;
	   isStopWord = false;
   }
}

public Context context;	
public String path;
public StopWordDatabase stopWordDatabase;
public int totalWords;
public ArrayList<WordCount> words;
public HashMap<String, Boolean> stopWords;
public String locale;

public WordFrequency(Context c, String filePath)
{
	path = filePath;
	context = c;
    words = new ArrayList<WordCount>();
    stopWords = new HashMap<String, Boolean>();
    locale = "null";
}

public void countWords()
{
   	totalWords = 0;
	words = new ArrayList<WordCount>();
	
	HashMap<String, Integer> wordCountTable = new HashMap<String, Integer>();
	WordIterator parse = new WordIterator(path);
	
	// count how often each word occurs
	while (parse.hasMore)
	{
		String next = (String)parse.next();
		totalWords++;
	
		if (wordCountTable.containsKey(next))
		{
			Integer test = wordCountTable.get(next); if (test != null) wordCountTable.put(next, test + 1);
		} else wordCountTable.put(next, 1);
	}

	// convert hashmap to an array and sort it by count, highest first
	Object[] sortedWords = wordCountTable.entrySet().toArray();
	Arrays.sort(sortedWords, new Comparator() {
	    public int compare(Object o1, Object o2) {
	        return ((Map.Entry<String, Integer>) o2).getValue().compareTo(
	                ((Map.Entry<String, Integer>) o1).getValue());
	    }
	});
	
	// make the list of words in sorted order
	for (Object e : sortedWords)
	{
	   Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) e;
	   String word = entry.getKey(); int count = entry.getValue();
	   words.add(new WordCount(word, count));
	}
}

// return the statistics for the entire document (unique, stop words, non-stop words, non-stop word %, unique %)
public final float[] computeStats()
{
	if (totalWords == 0) return new float[]{0,0,0,0,0};
	float word_count = totalWords; 
	float unique = 0;
	float stops = 0;

	if (words != null)
	{
	   for (WordFrequency.WordCount w : words)
	   {
		   if (w.isStopWord) stops += w.count;
		   else unique++;
	    }
	}
   
	float nonStops = word_count - stops;
	return new float[] {unique, stops, nonStops, nonStops / word_count * 100, unique / word_count * 100};
}

public final float[] getUniqueWordStats()
{
    float total_words = totalWords; 
    float unique = words.size();
	
	if (total_words > 0) 
		 return new float[] {unique, unique / total_words * 100};
	else return new float[] {0, 0};
}

// load the stop word table of the given language
public void setLanguage(String lang)
{
	if (locale.equals(lang)) return;
	locale = lang;
	
	if (stopWordDatabase == null) stopWordDatabase = new StopWordDatabase(context);
	HashMap<String, Boolean> table = new HashMap<String, Boolean>();
	try
	{
		Cursor cursor = stopWordDatabase.db.rawQuery("select key from stopwords where lang = ?", new String[]{String.valueOf(lang)});
		int count = cursor.getCount();
		if (count > 0)
		{
			for (int i = 0; i < count; i++)
			{
				cursor.moveToPosition(i);
				table.put(cursor.getString(0), Boolean.TRUE);
			}
		}
		cursor.close();
	} catch (SQLiteException e) {}
	stopWords = table;
}

}
