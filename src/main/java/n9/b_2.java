package n9;

public final class b_2 implements c_2 {
  b_2() {}

  @Override
  public e0_2 a(i0_2 target, g0_2 response) {
    return null;
  }
}
