CNL_TERMINAL_SYMBOLS_BEGIN
a b c d
CNL_GRAMMAR_BEGIN
S -> a b? c* d+ ;
T -> (a b)? (c | d)* (a c)+ ;
