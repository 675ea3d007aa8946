CNL_TERMINAL_SYMBOLS_BEGIN
w x y z
CNL_GRAMMAR_BEGIN
S -> A E ;
A -> B | y ;
B -> A z | w ;
E -> x? ;
