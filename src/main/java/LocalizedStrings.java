public class LocalizedStrings {

  /**
   * Same lookup as findString.
   */
  public static String getString(String key) {
    return findString(key);
  }

  /**
   * translate text info identifiers into texts.
   */
  public static String findString(String key) {
    // Keys match exactly and case-sensitively. Any key not listed returns null, and a null key
    // throws NullPointerException. A new text needs its own branch here.
    if (key.equals("instructionstext.text.recording")) {
      return MessageTable.getText(21);
    } else if (key.equals("passdevice.text")) {
      return MessageTable.getText(59);
    } else if (key.equals("playquestion.textstop")) {
      return MessageTable.getText(12);
    } else if (key.equals("playquestion.textstart")) {
      return MessageTable.getText(9);
    } else if (key.equals("answer.textstop")) {
      return MessageTable.getText(5);
    } else if (key.equals("answer.textstart")) {
      return MessageTable.getText(72);
    } else if (key.equals("menu.names.liernamelabel")) {
      return MessageTable.getText(48);
    } else if (key.equals("questionrecord.textstart")) {
      return MessageTable.getText(40);
    } else if (key.equals("result.firsttruth.text")) {
      return MessageTable.getText(30);
    } else if (key.equals("result.moretruth.text")) {
      return MessageTable.getText(76);
    } else if (key.equals("result.firstmaybetruth.text")) {
      return MessageTable.getText(15);
    } else if (key.equals("result.firstlie.text")) {
      return MessageTable.getText(51);
    } else if (key.equals("result.morelie.text")) {
      return MessageTable.getText(11);
    } else if (key.equals("result.firstmaybelie.text")) {
      return MessageTable.getText(2);
    } else if (key.equals("resultfinal.text")) {
      return MessageTable.getText(16);
    }

    return null;
  }
}
