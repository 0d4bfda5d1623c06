/*
 * Computes statistics for one held text: counts, averages, extracted matches, word-frequency
 * figures and a running typing speed. getStatistic maps a string key to a Bundle by calling
 * helpers that scan the text with the shared patterns, SentenceIterator or WordIterator. Scalar
 * counts are memoized in paired value and flag fields. The word index is filled lazily by
 * ensureWordsLoaded and ensureStopWordsMarked, and setText clears both the caches and the index so
 * the next request recomputes for the new text. detectLanguage is static and separate: it guesses
 * a language from stop-word hits in a database table.
 */
package app.textstats;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppUtils;
import database.StopWordDatabase;

public class TextStatistics {
	public static final Pattern urlPattern = Pattern.compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL);

	public static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+");
	/**
	 * Four dot-separated octets, each limited to 0–255, such as 192.168.0.1.
	 */
	public static final Pattern ipAddressPattern = Pattern.compile("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)");
	/**
	 * A '#' followed by any non-whitespace run, so trailing punctuation is kept: "#tag," matches
	 * as "#tag,".
	 */
	public static final Pattern hashtagPattern = Pattern.compile("#(\\S+)");
	/**
	 * An integer or a decimal, so "3.14 and 42" gives two matches; DigitCount counts these
	 * numbers, not single digits.
	 */
	public static final Pattern numberPattern = Pattern.compile("\\d+(\\.\\d+)?");
	/**
	 * Runs of newlines, so a blank line between paragraphs counts as a single separator.
	 */
	public static final Pattern newlinesPattern = Pattern.compile("\n+");
	public static final Pattern newlinePattern = Pattern.compile("\n");
	/**
	 * Characters treated as ending a sentence by getApplicableStatistics, including newline, colon
	 * and semicolon.
	 */
	public static final Pattern sentenceEndPattern = Pattern.compile("[\n.?!;:\u3002\u0964\u1362\u104b\u00b7\u00bf\u00a1\u061f\u060c\u0e30]");
	/**
	 * One ASCII punctuation character per match.
	 */
	public static final Pattern punctuationPattern = Pattern.compile("\\p{Punct}");
	/**
	 * An optional '+' country code, an area code of one to three digits that may be in
	 * parentheses, then groups of 3–4 and 4 digits with optional '-' or '.' separators, e.g.
	 * 555.123.4567.
	 */
	public static final Pattern phonePattern = Pattern.compile("(\\+\\d{1,3}( )?)?((\\(\\d{1,3}\\))|\\d{1,3})[-.]?\\d{3,4}[-.]?\\d{4}");
	// end - matchers

	public int digitCount = 0, charCount = 0, paragraphCount = 0, sentenceCount = 0, wordCount = 0;

	/**
	 * Each flag marks its count field as valid for the current text; the constructor and setText
	 * clear all of them.
	 */
	public boolean charCountCached = false, wordCountCached = false, sentenceCountCached = false, paragraphCountCached = false, digitCountCached = false;

	public String text;
	/**
	 * Language code passed to WordFrequency.setLanguage while the index's stop-word map is empty.
	 */
	public String language;
	/**
	 * Word list and stop words for the text; setText empties its words list, and it is refilled on
	 * demand.
	 */
	public WordFrequency wordIndex;
	public Context context;
	public StopWordDatabase database;


	/**
	 * Tokenizes with the same word pattern as WordIterator and looks up the first batchSize
	 * lowercased words in the stopwords table. Each language that lists a word gets one hit. The
	 * top language is returned only if its hits are at least 20% of the words scanned: with 50
	 * words and 12 hits that is 24%, so the language is returned; with 9 hits it is 18%, so the
	 * result is null. At least one word is scanned even when batchSize is zero or less, because
	 * the loop checks the limit after each word.
	 */
	public static String detectLanguage(Context context, String text, int batchSize){
		if (text == null || text.isEmpty()) return null;

		StopWordDatabase database = new StopWordDatabase(context);
		HashMap<String, Integer> frequencies = new HashMap<>();
		String language = null;
		int count = 0, total = 0;
		float percentage = 0;


		Matcher WORD_MATCHER = Pattern.compile("[@+\\p{javaLetterOrDigit}]+([-.:/'\\p{M}\\u2032\\u00A0\\u200C\\u200D~]+[@+\\p{javaLetterOrDigit}]+)*").matcher(text);
		boolean hasMore = WORD_MATCHER.find();

		do {
			if (!hasMore) break;
			if (!hasMore) {
				throw new NoSuchElementException();
			}
			String word = WORD_MATCHER.group();
			hasMore = WORD_MATCHER.find();

			total++;

			String token = word.toLowerCase();

			ArrayList<String> languages = new ArrayList<>();

			try {
				Cursor rs = database.db.rawQuery("select lang from stopwords where key = ?", new String[]{token});
				count = rs.getCount();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						rs.moveToPosition(i);
						languages.add(rs.getString(0));
					}
				}
				rs.close();

			} catch (Exception e) {
				// A failed query is logged; the word adds no hits but still counts toward total.
				e.printStackTrace();
			}

			for (String lang : languages) {
				if (frequencies.containsKey(lang)) frequencies.put(lang, frequencies.get(lang) + 1);
				else frequencies.put(lang, 1);
			}
		} while (total < batchSize); // only the first [batchSize] words are counted

		database.close();

		Set<Map.Entry<String, Integer>> set = frequencies.entrySet();
		Object[] arr = set.toArray();

		// Sorts entries by descending hit count. Arrays.sort is stable, so tied languages keep the
		// HashMap's iteration order.
		Arrays.sort(arr, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((Map.Entry<String, Integer>) o2).getValue().compareTo(((Map.Entry<String, Integer>) o1).getValue());
			}
		});

		if (arr.length > 0) {
			Map.Entry<String, Integer> e = (Map.Entry<String, Integer>) arr[0];
			language = e.getKey();
			count = e.getValue();
		}

		if (language == null) return null;

		percentage = (float) count / total * 100;
		if (percentage < 20) return null;

		return language;
	}

	/**
	 * startTime and lastLength are set for typing speed only while they are zero. An empty text
	 * leaves lastLength at zero, so a later setText takes its length as the base. A null text
	 * throws at text.length().
	 */
	public TextStatistics(Context context, String text, String language){
		this.language = language;
		this.context = context;
		database = new StopWordDatabase(context);
		database.close();

		if (startTime == 0) {
			startTime = new Date().getTime();
		}

		if (lastLength == 0){
			lastLength = text.length();
		}

		this.text = text;
		// reset
		digitCount = paragraphCount = sentenceCount = wordCount = charCount = 0;
		wordIndex = new WordFrequency(this.context, text);

		charCountCached = wordCountCached = paragraphCountCached = sentenceCountCached = digitCountCached = false;
	}

	/**
	 * Returns an empty Bundle for an unknown name. Results use the keys Count, List, Percentage,
	 * Size, Word, Shortest, Longest, Speed or ExtraInteger depending on the statistic, so callers
	 * must read the key that statistic writes.
	 */
	public Bundle getStatistic(String name){
		Bundle data = new Bundle();

		switch(name){
			case "ExtractNormalSentences":
				// Each character of the argument is one accepted ending, tested separately by
				// extractSentencesEndingWith.
				data.putStringArrayList("List", extractSentencesEndingWith(".\u0964;:\u1362\u3002"));
				break;
			case "ExtractExclamationSentences":
				data.putStringArrayList("List", extractSentencesEndingWith("!\u00a1"));
				break;
			case "ExtractQuestionSentences":
				data.putStringArrayList("List", extractSentencesEndingWith("?\u00bf\u061f"));
				break;
			case "CharacterCount":
				data.putInt("Count", getCharacterCount());
				break;
			case "CharacterWithoutSpaceCount":
				data.putInt("Count", getCharacterWithoutSpaceCount());
				break;
			case "TextSizeInByte":
				data.putInt("Size", text.getBytes(StandardCharsets.UTF_8).length);
				break;
			case "EmailsList":
				data.putStringArrayList("List", extractMatches(emailPattern));
				break;
			case "EmailCount":
				data.putInt("Count", countMatches(emailPattern));
				break;
			case "URLsList":
				data.putStringArrayList("List", extractMatches(urlPattern));
				break;
			case "URLCount":
				data.putInt("Count", countMatches(urlPattern));
				break;
			case "HashTagsList":
				data.putStringArrayList("List", extractMatches(hashtagPattern));
				break;
			case "HashtagCount":
				data.putInt("Count", countMatches(hashtagPattern));
				break;
			case "IpAddressList":
				data.putStringArrayList("List", extractMatches(ipAddressPattern));
				break;
			case "ExtractPhoneNumbers":
				data.putStringArrayList("List", extractMatches(phonePattern));
				break;
			case "DigitCount":
				int count;
				if (digitCountCached) {
					count = digitCount;
				} else {
					count = countMatches(numberPattern);
					digitCount = count;
					digitCountCached = true;
				}
				data.putInt("Count", count);
				break;
			case "PunctuationCount":
				data.putInt("Count", countMatches(punctuationPattern));
				break;
			case "PunctuationDensity":
				count = countMatches(punctuationPattern);
				int charCount = getCharacterCount();
				// Punctuation marks per 100 characters: 5 marks in 200 characters gives 2.5. An
				// empty text yields -1 instead of dividing by zero.
				float percentage = charCount > 0 ? ((float) count / charCount * 100) : -1;
				data.putFloat("Percentage", percentage);
				break;
			case "ParagraphCount":
				data.putInt("Count", getParagraphCount());
				break;
			case "AverageParagraphLength":
				data.putFloat("Count", getAverageParagraphLength());
				break;
			case "ShortestVsLongestParagraph":
				// A line holding only spaces still forms a paragraph with zero words, which makes
				// Shortest 0. The sentinel maps to 0 when the split returns no pieces, as for text
				// made only of newlines.
				String[] paragraphs = newlinesPattern.split(text);
				int shortest = 99999999, longest = 0, len;
				for (String item : paragraphs){
					len = countWords(item);
					shortest = Math.min(len, shortest);
					longest = Math.max(len, longest);
				}

				int[] result = new int[2];
				result[0] = shortest == 99999999 ? 0 : shortest;
				result[1] = longest;
				data.putInt("Shortest", result[0]);
				data.putInt("Longest",  result[1]);
				break;
			case "SentenceCount":
				data.putInt("Count", getSentenceCount());
				break;
			case "AverageSentenceLength":
				data.putFloat("Count", getAverageSentenceLength());
				break;
			case "ShortestVsLongestSentence":
				// Counts words per sentence as SentenceIterator yields them; the sentinel becomes
				// 0 when there are no sentences.
				SentenceIterator sit = new SentenceIterator(text);
				shortest = 99999999; longest = 0;
				while (sit.hasNext()){
					String sentence = sit.next();
					len = countWords(sentence);
					shortest = Math.min(len, shortest);
					longest = Math.max(len, longest);
				}

				result = new int[2];
				result[0] = shortest == 99999999 ? 0 : shortest;
				result[1] = longest;
				data.putInt("Shortest", result[0]);
				data.putInt("Longest",  result[1]);
				break;
			case "AverageWordLength":
				data.putFloat("Count", getAverageWordLength());
				break;
			case "ShortestVsLongestWord":
				String path = text;
				// Uses the same word pattern as WordIterator but measures each word's length in
				// characters instead of counting words.
				Matcher matcher = Pattern.compile("[@+\\p{javaLetterOrDigit}]+([-.:/'\\p{M}\\u2032\\u00A0\\u200C\\u200D~]+[@+\\p{javaLetterOrDigit}]+)*").matcher(path == null ? "" : path);
				boolean hasMore = matcher.find();
				shortest = 1000; longest = 0;
				while(hasMore){
					if (!hasMore) {
						throw new NoSuchElementException();
					}
					String word = matcher.group();
					hasMore = matcher.find();
					shortest = Math.min(word.length(), shortest);
					longest = Math.max(word.length(), longest);
				}

				result = new int[2];
				result[0] = shortest == 1000 ? 0 : shortest;
				result[1] = longest;
				data.putInt("Shortest", result[0]);
				data.putInt("Longest",  result[1]);
				break;
			// Reads slot 0 of computeStats. This key differs from "UniqueWordsCount", which uses
			// getUniqueWordStats.
			case "UniqueWordCount":
				ensureStopWordsMarked();
				float[] countList = wordIndex.computeStats();
				data = new Bundle();
				data.putInt("Count", (int) countList[0]);
				break;
			case "GrammarWordCount":
				data = getGrammarWordCount();
				break;
			case "LexicalWordCount":
				data = getLexicalWordCount();
				break;
			case "LexicalDensity":
				data = getLexicalDensity();
				break;
			case "LexicalDiversity":
				data = getLexicalDiversity();
				break;
			case "UniqueWordsPercentage":
				data = getUniqueWordsPercentage();
				break;
			case "UniqueWordsCount":
				data = getUniqueWordsCount();
				break;
			case "LongestUniqueWord":
				ensureWordsLoaded();
				data = new Bundle();
				// Among words that occur exactly once, picks the longest; the strict comparison
				// keeps the first of equal-length words in list order. Word is null when no word
				// occurs once.
				ArrayList<WordFrequency.WordCount> list =  wordIndex.words;
				String key = null;

				if (list != null && !list.isEmpty()) {
					len = 0;
					for (WordFrequency.WordCount w : wordIndex.words){
						if (w.count == 1) {
							if (w.word.length() >  len){
								key = w.word;
								len = w.word.length();
							}
						}
					}

				}
				data.putString("Word", key);
				break;
			case "MostFrequentWord":
				ensureWordsLoaded();
				data = new Bundle();
				list =  wordIndex.words;
				// Uses the first entry of wordIndex.words, or null when the list is missing or
				// empty.
				if (list == null || list.isEmpty())
					key = null;
				else key = wordIndex.words.get(0).word;
				data.putString("Word", key);
				break;
			case "MostFrequentContentWord":
				ensureStopWordsMarked();
				data = new Bundle();
				list =  wordIndex.words;
				key = null;

				if (list != null) {
					// list is already sorted
					for (WordFrequency.WordCount wc : list){
						// The first entry not flagged as a stop word wins; Word stays null if
						// every entry is a stop word.
						if (!wc.isStopWord){
							key = wc.word;
							break;
						}
					}
				}
				data.putString("Word", key);
				break;
			case "WordsListWithStopWordsInfo":
				ensureStopWordsMarked();
				data = new Bundle();
				// Puts the marked list itself in the Bundle, along with the token count from
				// WordIterator.
				data.putParcelableArrayList("List", wordIndex.words);
				data.putInt("Count", getWordCount());
				break;
			case "WordCount":
				data.putInt("Count", getWordCount());
				break;
			case "WordsList":
				// Performs the same lazy load as ensureWordsLoaded, without stop-word marking.
				if (wordIndex == null){
					resetWordIndex();
				}
				if (wordIndex.words.isEmpty())
					wordIndex.countWords();
				ArrayList<WordFrequency.WordCount> words = wordIndex.words;

				data = new Bundle();
				data.putParcelableArrayList("List", words);
				data.putInt("Count", getWordCount());
				break;
			case "TypingSpeed":
				int newLength = text.length();
				int diff = newLength - lastLength;

				// only small increments count as typing, so pasted text is left out
				if (diff > 0 && diff < 15) {
					typedCharacters += diff;
				}
				// lastLength updates on every poll, including after deletions, so retyped
				// characters count again. Several edits between polls add up to one diff, which is
				// dropped once it reaches 15.
				lastLength = newLength;

				double timeDiff = new Date().getTime() - startTime;
				// Characters per minute since startTime: 300 characters over 120000 ms is 2
				// minutes, giving 150.
				double minutes = (double)(timeDiff / 1000) / 60;
				double speed = typedCharacters / minutes;
				data.putDouble("Speed",  speed);
				break;
			default:
				break;
		}
		return data;
	}

	/**
	 * The text length seen at the last TypingSpeed poll, and the running total of characters
	 * counted as typed; setText resets neither.
	 */
	public int lastLength = 0, typedCharacters = 0;
	/**
	 * Epoch milliseconds of the first construction or setText; zero means the timer has not
	 * started.
	 */
	public long startTime = 0;

	/**
	 * Words per paragraph, e.g. 120 words over 4 paragraphs gives 30. Zero paragraphs yields 0
	 * instead of NaN.
	 */
	public float getAverageParagraphLength(){
		float count = getParagraphCount();
		float wordCount = getWordCount();
		return count == 0 ? 0 : wordCount / count;
	}

	/**
	 * Words per sentence; yields 0 when no sentences are found.
	 */
	public float getAverageSentenceLength(){
		float count = getSentenceCount();
		float wordCount = getWordCount();
		return count == 0 ? 0 : wordCount / count;
	}

	/**
	 * Non-space characters per word, so punctuation counts toward length: "Hi, you." has 7
	 * non-space characters and 2 words, giving 3.5.
	 */
	public float getAverageWordLength(){
    float  wordCount = getWordCount();
		float charCount = getCharacterWithoutSpaceCount();
		return wordCount == 0 ? 0 : charCount / wordCount;
	}

	/**
	 * Counts non-overlapping matches from left to right; the result is not cached.
	 */
	public int countMatches(Pattern matcher){
		Matcher m = matcher.matcher(text);
		int count = 0;
		while (m.find()){
			count++;
		}
		return count;
	}

	/**
	 * Length in UTF-16 code units, so a character outside the Basic Multilingual Plane counts as
	 * 2.
	 */
	public int getCharacterCount(){
		if (charCountCached) return charCount;

		int count =  text.length();
		charCount = count;
		charCountCached = true;
		return count;
	}
	public int getCharacterWithoutSpaceCount(){
		// In UTF-8 the byte 0x20 appears only for the ASCII space, so this counts U+0020
		// characters. Tabs, newlines and other spaces stay in the result, which is subtracted from
		// the UTF-16 length.
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		int count = 0;
		for(byte item : b) if (item == 0x20) count++;
		return text.length() - count;
  }

  /**
   * Each of the four lexical getters marks stop words first and then reads one slot of
   * computeStats: 1 here, 2 for lexical words, 3 for density, 4 for diversity.
   */
  public Bundle getGrammarWordCount(){
		Bundle data;

	  ensureStopWordsMarked();
		data = new Bundle();

	  float[] countList = wordIndex.computeStats();
	  data.putInt("Count", (int)countList[1]);

  	return data;
  }

  public Bundle getLexicalDensity(){
		Bundle data;
	  ensureStopWordsMarked();
		data = new Bundle();

	  float[] countList = wordIndex.computeStats();
	  data.putFloat("Percentage", countList[3]); // lexical density

		return data;
  }

	public Bundle getLexicalDiversity(){
		Bundle data;

	  ensureStopWordsMarked();
		data = new Bundle();

	  float[] countList = wordIndex.computeStats();
	  data.putFloat("Percentage", countList[4]); // lexical diversity

		return data;
	}

  public Bundle getLexicalWordCount(){
		Bundle data;

	  ensureStopWordsMarked();
		data = new Bundle();

	  float[] countList = wordIndex.computeStats();
	  data.putInt("Count", (int) countList[2]);

  	return data;
  }


	/**
	 * Newline runs plus one for non-empty text: "a\n\nb\nc" has two runs and therefore three
	 * paragraphs. An empty text has none.
	 */
	public int getParagraphCount(){
		if (paragraphCountCached) return paragraphCount;

		int count = countMatches(newlinesPattern);
		if (!text.isEmpty()) count += 1;
		paragraphCount = count;
		paragraphCountCached = true;
		return count;
	}

	/**
	 * Counts sentences as SentenceIterator yields them, so lone-newline segments and breaks after
	 * title abbreviations add nothing.
	 */
	public int getSentenceCount(){
		if (sentenceCountCached) return sentenceCount;

		int count = 0;
		SentenceIterator sit = new SentenceIterator(text);
		while (sit.hasNext()){
			String sentence = sit.next();
			count += 1;
		}
		sentenceCount = count;
		sentenceCountCached = true;
		return count;
	}

  /**
   * Puts slot 0 of getUniqueWordStats in Count and wordIndex.totalWords in a one-element
   * ExtraInteger array.
   */
  public Bundle getUniqueWordsCount(){
	  Bundle data;
		ensureWordsLoaded();

	  data = new Bundle();
	  float[] countList = wordIndex.getUniqueWordStats();
		data.putInt("Count", (int) countList[0]);

		int[] list = new int[1];
		list[0] =  wordIndex.totalWords;
		data.putIntArray("ExtraInteger", list);

		return data;
  }

  /**
   * Reads slot 1 of getUniqueWordStats without marking stop words.
   */
  public Bundle getUniqueWordsPercentage(){
		ensureWordsLoaded();

		Bundle data = new Bundle();

		float[] countList = wordIndex.getUniqueWordStats();
		data.putFloat("Percentage", countList[1]);

		return data;
	}

	/**
	 * Counts tokens found by WordIterator, so "e-mail" and "3.14" each count once; the result is
	 * cached until setText.
	 */
	public int getWordCount(){
	  if (wordCountCached) return wordCount;

	  int count = 0;
	  WordIterator wit = new WordIterator(text);
	  while (wit.hasNext()){
	    String word = wit.next();
	    count += 1;
    }
	  wordCount = count;
	  wordCountCached = true;
	  return count;
  }

  /**
   * Keeps sentences longer than 6 characters whose trimmed text ends with any character in
   * endings. Length is measured after whitespace collapsing but before trimming, so "Go!" is too
   * short and is skipped.
   */
  public ArrayList<String> extractSentencesEndingWith(String endings){
  		ArrayList<String> list = new ArrayList<>();
			SentenceIterator sit = new SentenceIterator(text);
			while (sit.hasNext()){
				String sentence = sit.next();

				if (sentence.length() > 6) {
					String trimmed = sentence.trim();

					boolean matches = false;
					char[] charList = endings.toCharArray();
					for(char match : charList){
						if (trimmed.endsWith(String.valueOf(match))){
							matches = true;
							break;
						}
					}
					if (!matches) continue;
					list.add(sentence);
				}
			}
			return list;
	}

	public ArrayList<String> extractMatches(Pattern p){
		ArrayList<String> list = new ArrayList<>();
		Matcher m = p.matcher(text);
		while (m.find()){
			// A URL match starts with the character before it; the URL itself begins at group 1.
			String str = p == urlPattern ? text.substring(m.start(1), m.end()) : m.group();
			list.add(str);
		}
		return list;
	}

	/**
	 * Lists the statistic keys to offer for the selection word, which spans [wordPosStart,
	 * wordPosEnd) of fullText.
	 */
	public ArrayList getApplicableStatistics(String fullText, String word, int wordPosStart, int wordPosEnd) {
  	ArrayList result = new ArrayList();
  	int wordLength = wordPosEnd - wordPosStart;
  	String[] allKeys = getWordStatisticKeys(); // if single word
	  int sc = 0;
	  SentenceIterator sIterator = new SentenceIterator(word);
		while (sIterator.hasNext()){
			String sentence = sIterator.next();
			sc += 1;
		}

	  // Word keys are added when the selection has at most 20 characters, forms one sentence,
	  // starts and ends with word characters, and every neighbouring character that exists is also
	  // a word character. A selection covering all of fullText has no neighbours and gets no word
	  // keys. The three branches below exclude each other, so allKeys is added at most once.
	  if (wordLength <= 20 && sc == 1 && countWords(fullText.substring(wordPosStart, wordPosStart + 1)) == 1 && countWords(fullText.substring(wordPosEnd-1, wordPosEnd)) == 1){ // check if it's a word
  		String left = null, right = null;

		  if (wordPosStart != 0) left = fullText.substring(wordPosStart-1, wordPosStart);
		  if (wordPosEnd < fullText.length()) right = fullText.substring(wordPosEnd, wordPosEnd+1);
		  if (left != null && right != null){
		    if (countWords(left) == 1 && countWords(right) == 1)
		      Collections.addAll(result, allKeys);
		  }

		  if (left == null && right != null){
		    if (countWords(right) == 1)
		      Collections.addAll(result, allKeys);
		  }
		  if (left != null && right == null){
		    if (countWords(left) == 1)
			    Collections.addAll(result, allKeys);
		  }
	  }

	  // Each further key is added only when the selection lacks the matching feature: no
	  // sentence-end character, no newline, no number, or no punctuation.
	  Matcher m = sentenceEndPattern.matcher(word);
  	if (!m.find()){
		  result.add("SentenceCount");
	  }
  	m = newlinePattern.matcher(word);
  	if (!m.find()){
		  result.add("ParagraphCount");
	  }
  	m = numberPattern.matcher(word);
  	if (!m.find()){
		  result.add("DigitCount");
	  }
  	m = punctuationPattern.matcher(word);
  	if (!m.find()){
		  result.add("PunctuationCount");
		  result.add("PunctuationDensity");
	  }

  	return result;
	}

	/**
	 * The twelve keys getStatistic answers for a single word; getApplicableStatistics adds them
	 * together.
	 */
	public String[] getWordStatisticKeys(){
  	String[] wordSpecific = new String[12];

  	wordSpecific[0] = "WordCount";
  	wordSpecific[1] = "WordsList";
  	wordSpecific[2] = "LexicalDensity";
  	wordSpecific[3] = "LexicalDiversity";
  	wordSpecific[4] = "UniqueWordCount";
  	wordSpecific[5] = "LexicalWordCount";
  	wordSpecific[6] = "GrammarWordCount";
  	wordSpecific[7] = "LongestUniqueWord";
  	wordSpecific[8] = "MostFrequentWord";
  	wordSpecific[9] = "MostFrequentContentWord";
  	wordSpecific[10] = "UniqueWordsPercentage";
  	wordSpecific[11] = "UniqueWordsCount";

  	return wordSpecific;
	}

	/**
	 * Builds the index if it is missing and counts words only while its list is empty; setText
	 * clears that list to force a recount for new text.
	 */
	public final void ensureWordsLoaded(){
		if (wordIndex == null){
			resetWordIndex();
		}
		if (wordIndex.words.isEmpty())
			wordIndex.countWords();
	}

	/**
	 * Loads stop words for language only while the map is empty. It then sets isStopWord on each
	 * entry by its lowercased text and swaps in a new list holding the same objects in the same
	 * order. If no stop words are loaded, existing flags stay as they are.
	 */
	public final void ensureStopWordsMarked(){
		if (wordIndex == null){
			resetWordIndex();
		}
		if (wordIndex.words.isEmpty())
			wordIndex.countWords();

		if (wordIndex.stopWords.isEmpty()){
			wordIndex.setLanguage(language);
		}

		// flag every word found in the stop word list
		ArrayList<WordFrequency.WordCount> marked = new ArrayList<>();
		HashMap<String, Boolean> stopWords = wordIndex.stopWords;
		if (stopWords != null && !stopWords.isEmpty()){
			for (WordFrequency.WordCount wc : wordIndex.words){
				wc.isStopWord = wordIndex.stopWords.containsKey(wc.word.toLowerCase());
				marked.add(wc);
			}
			wordIndex.words = marked;
		}
	}

	/**
	 * Creates the index, or, if one exists, empties its word list and points its path at the
	 * current text so the next ensure call recounts.
	 */
	public void resetWordIndex(){
		if (wordIndex == null)
			wordIndex = new WordFrequency(context, text);
		else {
			WordFrequency wf = wordIndex;
			String txt  = text;
			if (wf.words != null)
				wf.words.clear();
			wf.path = txt;
		}
	}

	/**
	 * startTime and lastLength are set only while zero, so the typing timer and typed total carry
	 * over across texts. Clearing the word list and every cache flag makes each later statistic
	 * recompute for the new text.
	 */
	public void setText(String txt) {
		if (startTime == 0) {
			startTime = AppUtils.currentTimeMillis();
		}
		if (lastLength == 0){
			lastLength = txt.length();
		}

		this.text = txt;

		if (wordIndex != null){
			WordFrequency wf = wordIndex;
			if (wf.words != null)
				wf.words.clear();
			wf.path = txt;
		}

		digitCount = paragraphCount = sentenceCount = wordCount = charCount = 0;
		paragraphCountCached = sentenceCountCached = wordCountCached = digitCountCached = charCountCached = false;
	}

	/**
	 * Uncached word count of any string, used for paragraphs, sentences and single-character
	 * neighbour checks.
	 */
	public final int countWords(String input) {
		WordIterator witobj = new WordIterator(input);
		int count = 0;
		while (witobj.hasNext()){
			String word = witobj.next();
			count += 1;
		}
		return count;
	}

}
