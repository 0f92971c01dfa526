package ixlebex.techlantic;

/**
 * An interface to fetch the JavaScript evaluation result.
 */
public interface JsEvaluationListener {

  /**
   * Receives the evaluated JavaScript result as a string.
   */
  void onJsEvaluationFinished(String result);
}
