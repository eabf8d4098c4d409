package com.zalralix.util;

import java.util.function.Function;

/**<p>Abstraction for a data structure that has exactly one out of two values (Left and Right).</p>
 * <pre>
 * {@code
 *  <Some type parameter> eitherResponse = <Some Either instance>
 *  eitherResponse.accept(new MiEither.MiVoidVisitor<Some Left Type, Some Right Type>() {
 *       public void visitLeft(Some Left Type leftValue) {
 *         // Do some stuff with the left value..
 *       }
 *       public void visitRight(Some Right Type rightValue) {
 *         // Do some stuff with the right value..
 *       }
 *  });
 * }
 * </pre>
 */
public interface MiEither<Left, Right> {

	/**<p>True if an instance has their left-hand value defined.</p>
	 * @return true or false.
	 */
	boolean isLeft();

	/**<p>True if an instance has their right-hand value defined.</p>
	 * @return true or false.
	 */
	boolean isRight();

	/**<p>Returns the left-hand side value as an Opt-type instance.</p>
	 * <p>Getting the value this way will return an Opt-type with a defined value or none.</p>
	 * @return left-hand value as an Opt-type instance.
	 */
	MiOpt<Left> getLeft();

	/**<p>Returns the right-hand side value as an Opt-type instance.</p>
	 * <p>Getting the value this way will return an Opt-type with a defined value or none.</p>
	 * @return right-hand value as an Opt-type instance.
	 */
	MiOpt<Right> getRight();

	/**<p>Returns the right hand result otherwise converts the left hand result with 'leftResponse'
	 *  and throws it.</p>
	 *
	 * @param leftResponse Takes a value of type Left and returns a throwable value of type E
	 * @throws E The thrown exception
	 * @return The right hand value
	 */

	default <E extends Throwable> Right getElseThrow(final Function<? super Left, ? extends E> leftResponse) throws E {
		// Relies on exactly one side being defined: a left value is converted and thrown,
		// otherwise the right value is returned.
		if(isLeft()) {
			// If leftResponse returns null, the throw statement raises NullPointerException
			// instead of the converted value.
			throw leftResponse.apply(getLeft().get());
		}
		return getRight().get();
	}

	/**<p>Accept a visitor for all normal return types.</p>
	 * @param visitor A visitor with all normal return types.
	 * @throws LeftException Exception of the left hand side type.
	 * @throws RightException Exception of the right hand side type.
	 * @param <R> Return type.
	 * @param <T> Visitor return type that can be a sub type of R.
	 * @return Visitor return value.
	 */
	<R, T extends R, LeftException extends Throwable, RightException extends Throwable> R accept(
		MiVisitorExn<? super Left, ? super Right, T, LeftException, RightException> visitor
	) throws LeftException, RightException;

	/**<p>Accept a void visitor for all normal return types.</p>
	 * @param visitor A visitor with all normal return types.
	 * @throws LeftException Exception of the left hand side type.
	 * @throws RightException Exception of the right hand side type.
	 */
	<LeftException extends Throwable, RightException extends Throwable> void accept(MiVoidVisitorExn<? super Left, ? super Right, LeftException, RightException> visitor)
	throws LeftException, RightException;

	/**<p>interface that serves as a visitor, which visits the left or right side depending on side.  The return type of
	 * the result.</p>
	 * @param <Left> left-hand's type.
	 * @param <Right> right-hand's type.
	 * @param <T> return type of the respond method.
	 */
	public interface MiVisitor<Left, Right, T> extends MiEither.MiVisitorExn<Left, Right, T, Error, Error> {}

	/**
	 * The exception types are type parameters so that accept can rethrow exactly what the visitor
	 * throws. MiVisitor fixes both to Error, which is unchecked, so callers of accept with an
	 * MiVisitor need no throws clause or try block.
	 */
	public interface MiVisitorExn<Left, Right, T, LeftException extends Throwable, RightException extends Throwable> {

		/**<p>respond to left hand value.</p>
		 * @param value left hand side value.
		 * @return A value of type T.
		 * @throws LeftException The exception thrown by this respond method.
		 */
		public T visitLeft(Left value) throws LeftException;

		/**<p>respond to right hand value.</p>
		 * @param value right hand side value.
		 * @return A value of type T.
		 * @throws RightException The exception thrown by this respond method.
		 */
		public T visitRight(Right value) throws RightException;

	}

	/**<p>Void version of MiVisitor, which doesn't return any value when visiting the left or right side depending
	 * on side.</p>
	 * @param <Left> left-hand's type.
	 * @param <Right> right-hand's type.
	 */
	public interface MiVoidVisitor<Left, Right> extends MiEither.MiVoidVisitorExn<Left, Right, Error, Error> {}

	/**
	 * Void counterpart of MiVisitorExn with the same exception rules. MiVoidVisitor binds both
	 * exception types to Error, so visiting with it declares no checked exceptions.
	 */
	public interface MiVoidVisitorExn<Left, Right, LeftException extends Throwable, RightException extends Throwable> {

		/**<p>respond to left hand value.</p>
		 * @param value Left hand side value
		 * @throws LeftException The exception thrown by this respond method.
		 */
		public void visitLeft(Left value) throws LeftException;

		/**<p>respond to right hand value.</p>
		 * @param value Right hand side value.
		 * @throws RightException The exception thrown by this respond method.
		 */
		public void visitRight(Right value) throws RightException;

	}

}
