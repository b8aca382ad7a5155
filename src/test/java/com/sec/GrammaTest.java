package com.sec;

import static com.sec.voice_control.Gramma.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phrase rules Brain's branches rest on (Gramma needs no Android). */
public class GrammaTest {

	/**
	 * Each blank or null variant is skipped, never counted as found.
	 */
	@Test
	public void blankVariantsArePassedOver() {
		// a helper that found nothing gives "", which must not match every phrase
		assertFalse(ORc("как тебя зовут", getFullWordByPart("как тебя зовут", "позвони"), null, " "));
		assertFalse(ORe("", "", null));
		assertFalse(ANDc("какой сегодня день", "сегодня", ""));
		assertFalse(ANDc("какой сегодня день", "сегодня", null));
		assertTrue(ANDc("какой сегодня день", "сегодня", "день"));
		// SORc gives the first non-blank variant found, and "" (not null) when none is.
		assertEquals("смс", SORc("отправь смс", "", null, "смс"));
		assertEquals("", SORc("отправь смс", ""));
		assertEquals("час", getContains("который час", false, "", null, "час"));
		assertEquals("", getFullWordByPart("позвони анне", ""));
		assertEquals("да", rnd("", null, "да"));
		assertEquals("позвони анне", removeWords("позвони анне", "", null));
	}

	@Test
	public void endingIsNullWhenNoneMatches() {
		assertNull(ending("набери маме", "звон", "и", "те"));
		// "по" + null is "поnull", so a null ending can never match a phrase by accident.
		assertFalse(ORc("набери по номеру", "по" + ending("набери по номеру", "звон", "и", "те")));
		// A null ending is skipped like a blank one: «звон» + «и» is found in «позвоните».
		assertEquals("звони", ending("позвоните", "звон", null, "и", "те"));
		// an empty ending stands for the bare stem: «позвони» is the call question's command
		assertEquals("позвони", ending("позвони", "позвони", "те", "ть", "шь", ""));
		// A blank stem with a blank ending gives null, not "".
		assertNull(ending("позвони", "", ""));
	}

	@Test
	public void getContainsTakesVariantsInOrderAndWidensToWholeWords() {
		assertEquals("час", getContains("час который", false, "час", "котор"));
		// With true, the hit widens to its whole word: «выполняй» inside «выполняйте» gives
		// «выполняйте».
		assertEquals("выполняйте", getContains("найди котиков выполняйте", true, "выполняй"));
		// The widening also goes left, to the word's start.
		assertEquals("невыполняй", getContains("невыполняй", true, "выполняй"));
		// With false, only the variant itself comes back.
		assertEquals("выполняй", getContains("найди выполняйте", false, "выполняй"));
		// A variant with a leading space comes back as given, space included.
		assertEquals(" на номер", getContains("позвони на номер 5", true, " на номер"));
		assertEquals("", getContains("который час", true, "выполняй"));
	}

	@Test
	public void removeWordsTrimsOnlyAtTheEnd() {
		assertEquals("невского проспекта", removeWords("проложи маршрут до невского проспекта", "проложи маршрут", " до "));
		assertEquals("найди котиков", removeWords("найди котиков выполняй", " выполняй", "выполняй"));
		// Runs of spaces left around the removed words do not stay in the result.
		assertEquals("анна", removeWords("отправь  смс   анна", "отправь", "смс"));
	}

	@Test
	public void numbersWordsAndBlocks() {
		// Only the first run of digits counts, even when digits touch a word.
		assertEquals("8", getNumber("позвони 8 800"));
		assertEquals("88005553535", getNumber("позвони88005553535"));
		assertEquals("", getNumber("что будет через"));
		assertEquals("петров", getLastWord("позвони иван петров "));
		assertTrue(phraseAnyPlace("скажи где я сейчас", "где я"));
		// Whole words only: «ямщик» does not hold «я».
		assertFalse(phraseAnyPlace("где ямщик", "где я"));
		// The outer block goes with the block nested in it; the space before it stays.
		assertEquals("Кошка — животное", removeBlock("Кошка (лат. (Felis) catus)— животное", '(', ')'));
		assertEquals("Привет", caps("привет"));
	}
}
