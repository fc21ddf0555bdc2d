/**
 * Maps fixed text keys to entries of Labels by index, using a chain of exact string comparisons,
 * and can substitute a value into the text it finds. Both getString overloads delegate to
 * findString, and any unknown key yields null.
 */
public class LocalizedStrings {

  /**
   * The result is null for any key that findString does not list.
   */
  public static String getString(String key) {
    return findString(key);
  }

  /**
   * Same lookup, with the character 167 in the text replaced by value.
   */
  public static String getString(String key, String value) {
    // Each char 167 (the section sign) in the text found for key is replaced by value; for an
    // unknown key the null from findString is passed straight to Profile.replace.
    return Profile.replace(findString(key), (char) 167, value);
  }

  /**
   * translate text info identifiers into texts.
   */
  public static String findString(String key) {
    // The match is case-sensitive and is called on key, so a null key throws NullPointerException;
    // for example, "resume.title" returns Labels.get(23).
    if (key.equals("instructionstext.text.recording")) {
      return Labels.get(21);
    } else if (key.equals("passdevice.text")) {
      return Labels.get(59);
    } else if (key.equals("playquestion.textstop")) {
      return Labels.get(12);
    } else if (key.equals("playquestion.textstart")) {
      return Labels.get(9);
    } else if (key.equals("answer.textstop")) {
      return Labels.get(5);
    } else if (key.equals("answer.textstart")) {
      return Labels.get(72);
    } else if (key.equals("menu.names.liernamelabel")) {
      return Labels.get(48);
    } else if (key.equals("questionrecord.textstart")) {
      return Labels.get(40);
    } else if (key.equals("result.firsttruth.text")) {
      return Labels.get(30);
    } else if (key.equals("result.moretruth.text")) {
      return Labels.get(76);
    } else if (key.equals("result.firstmaybetruth.text")) {
      return Labels.get(15);
    } else if (key.equals("result.firstlie.text")) {
      return Labels.get(51);
    } else if (key.equals("result.morelie.text")) {
      return Labels.get(11);
    } else if (key.equals("result.firstmaybelie.text")) {
      return Labels.get(2);
    } else if (key.equals("resultfinal.text")) {
      return Labels.get(16);
    } else if (key.equals("exitconfirmation.title")) {
      return Labels.get(3);
    } else if (key.equals("exitconfirmation.text")) {
      return Labels.get(4);
    } else if (key.equals("changeownnameconfirmation.text")) {
      return Labels.get(13);
    } else if (key.equals("menu.info.help.text_touch")) {
      return Labels.get(14);
    } else if (key.equals("menu.info.manufacturer.text3ukfix")) {
      return Labels.get(19);
    } else if (key.equals("resume.title")) {
      return Labels.get(23);
    } else if (key.equals("resume.text")) {
      return Labels.get(24);
    }

    // Any key that matches none of the branches ends here.
    return null;
  }
}
