# Grammar of the requirements CNL, read by TXTGrammarReader.
# The head of the first production, Requirement, is the start symbol.
CNL_TERMINAL_SYMBOLS_BEGIN
DETERMINER ADJECTIVE NOUN MODAL NEGATION VERB ADVERB PREPOSITION
CONJUNCTION SUBORDINATOR NUMBER UNIT COMMA COLON
CNL_GRAMMAR_BEGIN
Requirement -> (Condition COMMA)? NounPhrase MODAL NEGATION? Action (CONJUNCTION Action)* ;
Condition -> SUBORDINATOR NounPhrase VERB Object ;
Action -> VERB Object? ADVERB? (PREPOSITION Object)? ;
Object -> NounPhrase | NounPhrase CONJUNCTION NounPhrase
        | NounPhrase COLON NounPhrase (COMMA NounPhrase)* CONJUNCTION NounPhrase
        | NUMBER UNIT ;
NounPhrase -> DETERMINER? ADJECTIVE* NOUN+ ;
