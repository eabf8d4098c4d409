package com.zalralix.util;

/**
   Indicates a serious problem that should not have existed in
   the application in the first place. Should not be caught,
   programmer fix is needed. 
*/
public final class MInternalError
extends MError
{
  /**
     Constructs a new internal error with the specified error message.
     @param message the message.
  */
  public MInternalError(String message) {
    // All three constructors pass straight to MError. The class adds no state, so it only marks
    // the kind of failure.
    super(message);
  }

  /**
     Constructs a new internal error that wraps the exception 
     that caused it.
     @param cause the root cause.
  */
  public MInternalError(Throwable cause) {
    super(cause);
  }

  /**
     Constructs a new internal error with the specified error message
     and having the specified cause.
     @param message the error message.
     @param cause the cause of the error.
  */
  public MInternalError(String message, Throwable cause) {
    super(message, cause);
  }
}
