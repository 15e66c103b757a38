/* Stands in for the app's native library "my_lib" (NativeLibLoader, NativeCall load it; nothing calls into it).
   The build compiles it into target/native/libmy_lib.so, which the tests and the start find on java.library.path. */
void my_lib_stand_in(void) {}
