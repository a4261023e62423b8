/*
 * An enum of exam outcomes, each carrying a fixed int code; the Companion's fromCode turns a
 * stored int back into its outcome.
 */
package com.solraria.trafficlaws.exam;

/**
 * Codes 1 to 5 form the int form that fromCode maps back. Changing a code breaks the round trip
 * for values already held as ints.
 */
public enum TestResult {
  NotStarted(1),

  Passed(2),

  FailedByMark(3),

  FailedByRequiredAnswerIncorrect(4),

  FailedByRequiredAnswerEmpty(5);

  public static final Companion Companion = new Companion();

  private final int code;

  TestResult(int code) {
    this.code = code;
  }

  public final int getCode() {
    return code;
  }

  public static final class Companion {
    private Companion() {
    }

    public final TestResult fromCode(int code) {
      TestResult result;
      switch (code) {
      case 1: {
        result = TestResult.NotStarted;
        break;
      } case 2: {
        result = Passed;
        break;
      } case 3: {
        result = FailedByMark;
        break;
      } case 4: {
        result = FailedByRequiredAnswerIncorrect;
        break;
      } case 5: {
        result = FailedByRequiredAnswerEmpty;
        break;
      } default: {
        // Any code outside 1 to 5, such as 0 or 6, reads as NotStarted, so an unknown stored value
        // never throws.
        result = NotStarted;
      }
      }

      return result;
    }
  }
}
